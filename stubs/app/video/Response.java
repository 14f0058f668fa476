// Stand-in for OkHttp's Response (renamed), handing on to okhttp3.Response.
package app.video;

import java.io.IOException;

public class Response implements AutoCloseable {
    private final okhttp3.Response delegate;
    public final Request request;
    public final int code;
    public final int statusCode;
    public final String message;
    public final HeaderList headers;
    public final ResponseBody body;
    /** The response that led here by a redirect (its body already consumed), or null. */
    public final HttpResponse2 redirect;

    Response(okhttp3.Response delegate) {
        this.delegate = delegate;
        this.request = new Request(delegate.request());
        this.code = delegate.code();
        this.statusCode = this.code;
        this.message = delegate.message();
        this.headers = new HeaderList(delegate.headers());
        this.body = delegate.body() == null ? null : new ResponseBody(delegate.body());
        this.redirect = delegate.priorResponse() == null ? null : new HttpResponse2(delegate.priorResponse());
    }

    public int code() {
        return code;
    }

    public ResponseBody body() {
        return body;
    }

    public ResponseBody getBody() {
        return body;
    }

    /** A copy of the whole body that can be read while {@link #body} stays unread. */
    public ResponseBody bodyCopy() throws IOException {
        return new ResponseBody(delegate.peekBody(Long.MAX_VALUE));
    }

    /** True for a status in [200, 300). */
    public boolean isSuccessful() {
        return delegate.isSuccessful();
    }

    /** The last value of the named header (names compare case-insensitively), or null. */
    public String header(String name) {
        return delegate.header(name);
    }

    public static String header(Response response, String name) {
        return response.header(name);
    }

    public static String headerOf(Response response, String name) {
        return response.header(name);
    }

    /** Throws an IOException with {@code message} and the status when the status is not in [200, 300). */
    public static void checkStatus(Response response, String message) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException(message + response.code);
        }
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
