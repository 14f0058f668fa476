// Stand-in for OkHttp's HttpUrl (renamed), handing on to okhttp3.HttpUrl.
package app.video;

import java.util.List;

public class HttpUrl {
    public final okhttp3.HttpUrl delegate;
    public final String url;
    public final String raw;
    public final String host;
    public final List<String> pathSegments;

    public HttpUrl(okhttp3.HttpUrl delegate) {
        this.delegate = delegate;
        this.url = delegate.toString();
        this.raw = this.url;
        this.host = delegate.host();
        this.pathSegments = delegate.pathSegments();
    }

    /** Parses a well-formed http or https URL; throws IllegalArgumentException otherwise. */
    public static HttpUrl get(String url) {
        return new HttpUrl(okhttp3.HttpUrl.get(url));
    }

    /** Parses an http or https URL, or returns null if it is not one. */
    public static HttpUrl parse(String url) {
        okhttp3.HttpUrl parsed = url == null ? null : okhttp3.HttpUrl.parse(url);
        return parsed == null ? null : new HttpUrl(parsed);
    }

    public HttpUrlBuilder newBuilder() {
        return new HttpUrlBuilder(delegate.newBuilder());
    }

    public String queryParameter(String name) {
        return delegate.queryParameter(name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HttpUrl && ((HttpUrl) other).url.equals(url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
