package app.video;

/**
 * The fields a video page yields when read as HTML (VideoPageParser2): title, description, cover,
 * the author's nickname and avatar, the play address and the stream's size, bitrate and length.
 */
public final class ParseResult {
    public final int kind;

    public String title;
    public String description;
    public String coverUrl;
    public String nickname;
    public String avatar;
    public String playUrl;
    public int width;
    public int height;
    public int bitrate;
    /** Length in milliseconds. */
    public int duration;

    public ParseResult(int kind) {
        this.kind = kind;
    }
}
