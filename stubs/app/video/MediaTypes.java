// Stand-in for OkHttp's MediaType companion (renamed): the type/subtype pattern.
package app.video;

import java.util.regex.Pattern;

public final class MediaTypes {
    public static final Pattern TYPE_SUBTYPE = MediaType.TYPE_PATTERN;

    private MediaTypes() {
    }
}
