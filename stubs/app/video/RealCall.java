// Stand-in for OkHttp's RealCall (renamed), handing on to okhttp3.Call.
package app.video;

public class RealCall extends HttpCall {
    public RealCall(HttpClient client, HttpRequest request, boolean forWebSocket) {
        super(client, request, forWebSocket);
    }
}
