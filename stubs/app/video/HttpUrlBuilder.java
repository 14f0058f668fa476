// Stand-in for OkHttp's HttpUrl.Builder (renamed), handing on to okhttp3.HttpUrl.Builder.
package app.video;

public class HttpUrlBuilder extends UrlBuilder {
    public HttpUrlBuilder() {
        super();
    }

    HttpUrlBuilder(okhttp3.HttpUrl.Builder delegate) {
        super(delegate);
    }

    /** Takes its parts from {@code input}, read relative to {@code base} when it is not absolute. */
    public void parse(HttpUrl base, String input) {
        okhttp3.HttpUrl resolved = base != null ? base.delegate.resolve(input) : okhttp3.HttpUrl.parse(input);
        if (resolved == null) {
            throw new IllegalArgumentException("Invalid URL: " + input);
        }
        delegate = resolved.newBuilder();
    }
}
