// Stand-in for Glide's GlideUrl (renamed): an image URL with the headers to load it with.
package app.video;

import java.util.Map;

public final class UrlWithHeaders {
    public final String url;
    public final Map<String, String> headers;

    @SuppressWarnings("unchecked")
    public UrlWithHeaders(String url, Object headers) {
        this.url = url;
        this.headers = (Map<String, String>) headers;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UrlWithHeaders && ((UrlWithHeaders) other).url.equals(url)
                && ((UrlWithHeaders) other).headers.equals(headers);
    }

    @Override
    public int hashCode() {
        return 31 * url.hashCode() + headers.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
