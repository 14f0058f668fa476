package app.video;

import java.util.Comparator;

/**
 * Orders qualities best first: higher quality level, then taller, wider and larger. Every
 * caller (the parsers' kinds and the result screen's quality choice) takes the first as the best.
 */
public class QualityComparator implements Comparator<VideoInfo.Quality> {
    public final int kind;

    public QualityComparator() {
        this(0);
    }

    public QualityComparator(int kind) {
        this.kind = kind;
    }

    public QualityComparator(Object owner) {
        this(0);
    }

    public QualityComparator(int kind, Object owner) {
        this(kind);
    }

    @Override
    public int compare(VideoInfo.Quality a, VideoInfo.Quality b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return 1;
        }
        if (b == null) {
            return -1;
        }
        int c = Integer.compare(b.getVideoQuality(), a.getVideoQuality());
        if (c == 0) {
            c = Integer.compare(b.getHeight(), a.getHeight());
        }
        if (c == 0) {
            c = Integer.compare(b.getWidth(), a.getWidth());
        }
        if (c == 0) {
            c = Long.compare(b.getSize(), a.getSize());
        }
        return c;
    }
}
