// Stand-in for OkHttp's Response (renamed), handing on to okhttp3.Response.
package app.video;

public class HttpResponse extends Response {
    HttpResponse(okhttp3.Response delegate) {
        super(delegate);
    }
}
