package app.video;

/** Outlined helpers under another name; they hand on to {@link ParserUtils}. */
public final class CommonHelpers {
    private CommonHelpers() {
    }

    public static String build(String text, String key, StringBuilder builder) {
        return ParserUtils.appendAndBuild(text, key, builder);
    }

    public static VideoInfo newVideoInfo(boolean success) {
        return ParserUtils.newVideoInfo(success);
    }
}
