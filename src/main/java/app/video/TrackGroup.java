/*
 * Holds one media format with the indices of its tracks and a group number, all fixed at
 * construction.
 */
package app.video;

public final class TrackGroup {
    public final Format format;
    public final int[] trackIndices;
    public final int groupIndex;

    public TrackGroup(int groupIndex, Format format, int[] trackIndices) {
        // An empty index array only logs a warning; the object is still built.
        if (trackIndices.length == 0) {
            PlayerLog.warn("Empty tracks are not allowed", new IllegalArgumentException());
        }
        this.format = format;
        this.trackIndices = trackIndices;
        this.groupIndex = groupIndex;
    }
}
