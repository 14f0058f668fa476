// Stand-in for OkHttp's RequestBody (renamed), handing on to okhttp3.RequestBody.
package app.video;

public class RequestBody extends HttpRequestBody {
    RequestBody(okhttp3.RequestBody delegate) {
        super(delegate);
    }
}
