// Stand-in for OkHttp's OkHttpClient.Builder factory (renamed): a new builder with OkHttp's defaults.
package app.video;

public final class HttpClientFactory {
    private HttpClientFactory() {
    }

    public static HttpClientBuilder newBuilder() {
        return new HttpClientBuilder();
    }

    public static HttpClientBuilder createDefaultClient() {
        return new HttpClientBuilder();
    }
}
