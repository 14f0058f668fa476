// Stand-in for OkHttp's Request (renamed), handing on to okhttp3.Request.
package app.video;

public class Request extends HttpRequest {
    Request(okhttp3.Request delegate) {
        super(delegate);
    }

    /** OkHttp's Request.Builder under this name. */
    public static class Builder extends RequestBuilder {
    }
}
