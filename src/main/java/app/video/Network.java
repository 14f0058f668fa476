package app.video;

import java.io.IOException;

/**
 * Outlined helpers the parsers share (R8 outlines). HTTP members: send a request, finish a request
 * with one more header whose name is the hidden string folded in as the leading pair.
 */
public final class Network {
    private Network() {
    }

    /** Sends {@code request} with {@code client} and returns the response, typed as the caller reads it. */
    @SuppressWarnings("unchecked")
    public static <T> T execute(HttpClient client, HttpClient sameClient, HttpRequest request, boolean forWebSocket)
            throws IOException {
        return (T) new HttpCall(client, request, forWebSocket).execute();
    }

    /** Sets the header named by the hidden string on {@code builder} to {@code value} and builds the request. */
    public static Request buildRequest(String text, String key, RequestBuilder builder, String value) {
        builder.header(StringDecoder.decode(text, key), value);
        return builder.build();
    }

    public static Request createRequest(String text, String key, RequestBuilder builder, String value) {
        return buildRequest(text, key, builder, value);
    }
}
