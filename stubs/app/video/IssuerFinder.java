// Stand-in for OkHttp's TrustRootIndex (renamed): finds the trusted CA certificate that signed a certificate.
package app.video;

import java.security.cert.X509Certificate;

public interface IssuerFinder {
    /** The trusted certificate that issued and signed {@code cert}, or null. */
    X509Certificate findIssuer(X509Certificate cert);
}
