// Stand-in for OkHttp's MediaType (renamed), handing on to okhttp3.MediaType.
package app.video;

import java.util.regex.Pattern;

public final class MediaType extends ContentType {
    private static final String TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)";
    /** A media type's "type/subtype" part. */
    public static final Pattern TYPE_PATTERN = Pattern.compile(TOKEN + "/" + TOKEN);

    MediaType(okhttp3.MediaType delegate) {
        super(delegate);
    }
}
