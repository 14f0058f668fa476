/*
 * Indexes CA certificates by subject principal and, for a given certificate, returns an indexed CA
 * that is listed under the certificate's issuer principal and whose public key verifies its
 * signature. The constructor fills the map once, in argument order. findIssuer only reads the map.
 * equals and hashCode are both defined by the map's contents.
 */
package app.video;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class IssuerCertificateFinder implements IssuerFinder {
    /**
     * Each key maps to the CAs sharing that subject. LinkedHashSet keeps insertion order, so
     * findIssuer tries candidates in the order they were passed in. It also collapses certificates
     * that are equal to one another.
     */
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap<>();

    public IssuerCertificateFinder(X509Certificate... caCerts) {
        // Only the array itself is checked here. A null element would fail on
        // getSubjectX500Principal below.
        Preconditions.checkNotNull(caCerts, "caCerts");
        for (X509Certificate caCert : caCerts) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Preconditions.checkValueNotNull(subjectX500Principal, "caCert.subjectX500Principal");
            // Get-or-create keeps several CAs with the same subject, such as a rollover pair with
            // different keys, together under one key.
            Set<X509Certificate> certs = this.certsBySubject.get(subjectX500Principal);
            if (certs == null) {
                certs = new LinkedHashSet<>();
                this.certsBySubject.put(subjectX500Principal, certs);
            }
            certs.add(caCert);
        }
    }

    @Override
    public final X509Certificate findIssuer(X509Certificate cert) {
        // The issuer principal narrows the search to same-subject CAs. Name matching alone is not
        // enough, so each candidate is then proved by signature verification. The result is null
        // when no CA has that subject.
        Set<X509Certificate> certs = this.certsBySubject.get(cert.getIssuerX500Principal());
        if (certs == null) {
            return null;
        }
        for (X509Certificate ca : certs) {
            try {
                // Any exception from verify, such as a wrong key, a bad signature or an
                // unsupported algorithm, skips to the next candidate. The first CA that verifies
                // wins, and null means none did.
                cert.verify(ca.getPublicKey());
                return ca;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object o) {
        return o == this || ((o instanceof IssuerCertificateFinder) && Preconditions.checkEquals(((IssuerCertificateFinder) o).certsBySubject, this.certsBySubject));
    }

    @Override
    public final int hashCode() {
        // Uses the same map as equals, so equal finders give equal hash codes.
        return this.certsBySubject.hashCode();
    }
}
