// Stand-in for OkHttp's RealCall (renamed), handing on to okhttp3.Call.
package app.video;

import java.io.IOException;

public class HttpCall {
    private final okhttp3.Call delegate;

    public HttpCall(HttpClient client, HttpRequest request, boolean forWebSocket) {
        this.delegate = client.delegate.newCall(request.delegate);
    }

    /** Sends the request and returns the response; the caller closes it. Throws IOException on failure. */
    public HttpResponse2 execute() throws IOException {
        return new HttpResponse2(delegate.execute());
    }

    public void cancel() {
        delegate.cancel();
    }
}
