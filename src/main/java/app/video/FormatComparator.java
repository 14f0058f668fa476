package app.video;

import java.util.Comparator;

/**
 * Orders a parser's formats best first. Kind 3: VideoParser14's format objects by the height of their
 * quality label; kind 4: SharePageParser's format entries by resolution.
 */
public final class FormatComparator implements Comparator<Object> {
    public final int kind;
    public final Object parser;

    public FormatComparator(int kind, VideoParser14 parser) {
        this.kind = kind;
        this.parser = parser;
    }

    public FormatComparator(int kind, SharePageParser parser) {
        this.kind = kind;
        this.parser = parser;
    }

    @Override
    public int compare(Object first, Object second) {
        if (kind == 3) {
            String key = StringDecoder.decode("", "");
            int firstHeight = VideoParser14.parseQualityHeight(((JsonObject) first).getString(key));
            int secondHeight = VideoParser14.parseQualityHeight(((JsonObject) second).getString(key));
            return Integer.compare(secondHeight, firstHeight);
        }
        return Integer.compare(((FormatEntry) second).quality, ((FormatEntry) first).quality);
    }
}
