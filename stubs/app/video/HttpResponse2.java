// Stand-in for OkHttp's Response (renamed), handing on to okhttp3.Response.
package app.video;

public class HttpResponse2 extends HttpResponse {
    HttpResponse2(okhttp3.Response delegate) {
        super(delegate);
    }
}
