// Stand-in for OkHttp's Request.Builder (renamed), handing on to okhttp3.Request.Builder.
package app.video;

import java.util.ArrayList;
import java.util.List;

public class RequestBuilder {
    /** The URL the request goes to; set directly or by {@link #url(String)}. */
    public HttpUrl url;
    private final List<String> namesAndValues = new ArrayList<>();
    private String method = "GET";
    private HttpRequestBody body;

    /** Sets the URL; throws IllegalArgumentException when it is not an http or https URL. */
    public void url(String url) {
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        this.url = HttpUrl.get(url);
    }

    public void setUrl(String url) {
        url(url);
    }

    /** The URL setter under the name some callers use. */
    public void setBody(String url) {
        url(url);
    }

    /** Sets a header, replacing every earlier value of that name. */
    public void header(String name, String value) {
        removeHeader(name);
        addHeader(name, value);
    }

    /** Adds a header, keeping earlier values of that name. */
    public void addHeader(String name, String value) {
        if (name == null || value == null) {
            throw new NullPointerException("header name and value must not be null");
        }
        namesAndValues.add(name);
        namesAndValues.add(value.trim());
    }

    public void addParam(String name, String value) {
        addHeader(name, value);
    }

    public void add(String name, String value) {
        addHeader(name, value);
    }

    public void removeHeader(String name) {
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            if (namesAndValues.get(i).equalsIgnoreCase(name)) {
                namesAndValues.remove(i);
                namesAndValues.remove(i);
                i -= 2;
            }
        }
    }

    /** Sets the method and body (null for methods that take none); OkHttp checks the pair on build. */
    public void method(String method, HttpRequestBody body) {
        this.method = method;
        this.body = body;
    }

    public Request build() {
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        // Header names are passed on as the app gives them (the app's own names are hidden strings).
        okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            headers.addLenient$okhttp(namesAndValues.get(i), namesAndValues.get(i + 1));
        }
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url.delegate)
                .headers(headers.build())
                .method(method, body == null ? null : body.delegate)
                .build();
        return new Request(request);
    }
}
