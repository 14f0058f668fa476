package app.video;

import java.io.File;
import java.util.Comparator;

/**
 * Orders lists by kind: 1 and 2 put parsed qualities best first (1: height, then width, then
 * size; 2: height, then width); 4 (audio playlist), 5 (image gallery) and 6 (episode list) put
 * the files of one folder in name order.
 */
public class FileNameComparator implements Comparator<Object> {
    private final int kind;

    public FileNameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 1:
            case 2:
                return compareQualities((VideoInfo.Quality) a, (VideoInfo.Quality) b);
            default:
                return compareNames((File) a, (File) b);
        }
    }

    private int compareQualities(VideoInfo.Quality a, VideoInfo.Quality b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return 1;
        }
        if (b == null) {
            return -1;
        }
        int c = Integer.compare(b.getHeight(), a.getHeight());
        if (c == 0) {
            c = Integer.compare(b.getWidth(), a.getWidth());
        }
        if (c == 0 && kind == 1) {
            c = Long.compare(b.getSize(), a.getSize());
        }
        return c;
    }

    private static int compareNames(File a, File b) {
        String na = a != null && a.getName() != null ? a.getName() : "";
        String nb = b != null && b.getName() != null ? b.getName() : "";
        int c = na.compareToIgnoreCase(nb);
        return c != 0 ? c : na.compareTo(nb);
    }
}
