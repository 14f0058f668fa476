package app.video;

import java.util.List;

/** A parsed link under the name some parsers use, with the accessor names they read. */
public class ParsedUrl extends HttpUrl {
    public final String href;
    public final String username;
    public final String password;
    public final List<String> segments;

    public ParsedUrl(okhttp3.HttpUrl delegate) {
        super(delegate);
        this.href = url;
        this.username = delegate.username();
        this.password = delegate.password();
        this.segments = pathSegments;
    }

    /** The link parsed, or null when it is not a well-formed http(s) link. */
    public static ParsedUrl parse(String url) {
        okhttp3.HttpUrl parsed = url == null ? null : okhttp3.HttpUrl.parse(url);
        return parsed == null ? null : new ParsedUrl(parsed);
    }

    public static ParsedUrl from(String url) {
        return parse(url);
    }

    public String getQueryParameter(String name) {
        return queryParameter(name);
    }

    public String getParam(String name) {
        return queryParameter(name);
    }

    /** The encoded path, e.g. {@code /a/b}. */
    public String path() {
        return delegate.encodedPath();
    }

    public String getPath() {
        return path();
    }

    /** A builder that starts from this link and builds a {@link ParsedUrl}. */
    @Override
    public ParsedUrlBuilder newBuilder() {
        return new ParsedUrlBuilder(delegate.newBuilder());
    }
}
