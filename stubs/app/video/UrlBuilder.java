// Stand-in for OkHttp's HttpUrl.Builder (renamed), handing on to okhttp3.HttpUrl.Builder.
package app.video;

public class UrlBuilder {
    okhttp3.HttpUrl.Builder delegate;

    public UrlBuilder() {
        this(new okhttp3.HttpUrl.Builder());
    }

    UrlBuilder(okhttp3.HttpUrl.Builder delegate) {
        this.delegate = delegate;
    }

    /** Encodes the name and value and adds them to the query. */
    public void addQueryParameter(String name, String value) {
        delegate.addQueryParameter(name, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T build() {
        return (T) new HttpUrl(delegate.build());
    }
}
