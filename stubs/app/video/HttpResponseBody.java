// Stand-in for OkHttp's ResponseBody (renamed), handing on to okhttp3.ResponseBody.
package app.video;

public class HttpResponseBody extends HttpBody {
    HttpResponseBody(okhttp3.ResponseBody delegate) {
        super(delegate);
    }
}
