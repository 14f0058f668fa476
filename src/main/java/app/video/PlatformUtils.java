package app.video;
import java.io.IOException;

/** Outlined helpers under another name; they hand on to {@link ParserUtils} and {@link Network}. */
public final class PlatformUtils {
    private PlatformUtils() {
    }

    public static VideoInfo createVideoInfo(boolean success) {
        return ParserUtils.newVideoInfo(success);
    }

    /** Sends {@code request} with {@code client} and returns the response, typed as the caller reads it. */
    public static <T> T execute(HttpClient client, HttpClient sameClient, HttpRequest request, boolean forWebSocket)
            throws IOException {
        return Network.execute(client, sameClient, request, forWebSocket);
    }

    /** Sets the header named by the hidden string on {@code builder} to {@code value} and builds the request. */
    public static Request buildRequest(String text, String key, RequestBuilder builder, String value) {
        return Network.buildRequest(text, key, builder, value);
    }
}
