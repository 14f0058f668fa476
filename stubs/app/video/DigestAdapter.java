// Stand-in for a hasher over a java.security.MessageDigest (Guava's MessageDigestHasher, renamed), handing on to the digest.
package app.video;

import java.security.MessageDigest;

public final class DigestAdapter {

    public final MessageDigest digest;

    public DigestAdapter(MessageDigest digest) {
        this.digest = digest;
    }
}
