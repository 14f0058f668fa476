package app.video;

/** Outlined helpers under another name; they hand on to {@link ParserUtils}. */
public final class PlatformUtils {
    private PlatformUtils() {
    }

    public static VideoInfo createVideoInfo(boolean success) {
        return ParserUtils.newVideoInfo(success);
    }
}
