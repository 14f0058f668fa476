// Stand-in for OkHttp's RequestBody (renamed), handing on to okhttp3.RequestBody.
package app.video;

public class HttpRequestBody {
    public final okhttp3.RequestBody delegate;

    HttpRequestBody(okhttp3.RequestBody delegate) {
        this.delegate = delegate;
    }
}
