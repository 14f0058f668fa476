// Stand-in for Media3's SeekMap.Unseekable as Matroska reading names it (renamed): same as SeekMap.
package app.video;

public class UnseekableMap extends SeekMap {
    public UnseekableMap(long durationUs) {
        super(durationUs);
    }
}
