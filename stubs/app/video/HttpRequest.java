// Stand-in for OkHttp's Request (renamed), handing on to okhttp3.Request.
package app.video;

public class HttpRequest {
    public final okhttp3.Request delegate;
    public final HttpUrl url;
    public final String method;
    public final HeaderList headers;

    HttpRequest(okhttp3.Request delegate) {
        this.delegate = delegate;
        this.url = new HttpUrl(delegate.url());
        this.method = delegate.method();
        this.headers = new HeaderList(delegate.headers());
    }

    /** The last value of the named header of this request, or null. */
    public String header(String name) {
        return delegate.header(name);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
