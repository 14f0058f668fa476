package app.video;

/** Outlined helpers under another name; they hand on to {@link ParserUtils}. */
public final class VideoInfoFactory {
    private VideoInfoFactory() {
    }

    public static VideoInfo create(boolean success) {
        return ParserUtils.newVideoInfo(success);
    }

    public static void setup(String a, String b, VideoInfo info, String c, String d) {
        ParserUtils.applyDefaults(a, b, info, c, d);
    }
}
