// Stand-in for OkHttp's Protocol (renamed), handing on to okhttp3.Protocol.
package app.video;

/**
 * Only HTTP/1.1 and HTTP/2 exist here; OkHttp's Protocol has more.
 */
public final class HttpProtocol {
    public static final HttpProtocol HTTP_1_1 = new HttpProtocol(okhttp3.Protocol.HTTP_1_1);
    public static final HttpProtocol HTTP_2 = new HttpProtocol(okhttp3.Protocol.HTTP_2);

    public final okhttp3.Protocol delegate;

    private HttpProtocol(okhttp3.Protocol delegate) {
        this.delegate = delegate;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
