// Stand-in for Media3's SeekMap (renamed): the duration of a stream and whether it can seek.
package app.video;

public interface TaskCallback {
    long getDurationUs();

    boolean isSeekable();
}
