// Stand-in for OkHttp's OkHttpClient (renamed), handing on to okhttp3.OkHttpClient.
package app.video;

public class HttpClient {
    public final okhttp3.OkHttpClient delegate;

    /** A client with OkHttp's defaults. */
    public HttpClient() {
        this(new HttpClientBuilder());
    }

    public HttpClient(HttpClientBuilder builder) {
        this.delegate = builder.delegate
                .followRedirects(builder.followRedirects)
                .followSslRedirects(builder.followSslRedirects)
                .build();
    }

    /** A builder that starts from this client's settings; clients built from it share its pools. */
    public HttpClientBuilder newBuilder() {
        HttpClientBuilder builder = new HttpClientBuilder(delegate.newBuilder());
        builder.followRedirects = delegate.followRedirects();
        builder.followSslRedirects = delegate.followSslRedirects();
        return builder;
    }

    public HttpCall newCall(HttpRequest request) {
        return new HttpCall(this, request, false);
    }
}
