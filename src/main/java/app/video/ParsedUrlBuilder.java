package app.video;

/** A link builder that builds a {@link ParsedUrl}. */
public class ParsedUrlBuilder extends HttpUrlBuilder {
    public ParsedUrlBuilder() {
        super();
    }

    ParsedUrlBuilder(okhttp3.HttpUrl.Builder delegate) {
        super(delegate);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ParsedUrl build() {
        return new ParsedUrl(delegate.build());
    }
}
