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

    // The app's outlined string helpers also carry this name; they hand on to RegexUtils.

    public static void append(String text, String key, StringBuilder builder, Object value) {
        RegexUtils.append(text, key, builder, value);
    }

    public static String build(String text, String key, StringBuilder builder, Object value) {
        return RegexUtils.concat(text, key, builder, value);
    }

    public static String join(String text, String key, StringBuilder builder, Object value) {
        return RegexUtils.concat(text, key, builder, value);
    }

    public static java.util.regex.Matcher matcher(String text, String key, String input) {
        return RegexUtils.matcher(text, key, input);
    }

    public static java.util.regex.Matcher compile(String text, String key, String input) {
        return RegexUtils.matcher(text, key, input);
    }

    public static String dropLast(String s, int end, int start) {
        return RegexUtils.dropLast(s, end, start);
    }
}
