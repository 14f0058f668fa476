package app.video;

import java.io.IOException;

/**
 * Outlined helpers the parsers share (R8 outlines). HTTP member: send a request.
 */
public final class ParserHelper {
    private ParserHelper() {
    }

    /** Sends {@code request} with {@code client} and returns the response, typed as the caller reads it. */
    @SuppressWarnings("unchecked")
    public static <T> T execute(HttpClient client, HttpClient sameClient, HttpRequest request, boolean forWebSocket)
            throws IOException {
        return (T) new HttpCall(client, request, forWebSocket).execute();
    }
}
