// Stand-in for Media3's DefaultTrackSelector.Parameters: the largest video size to select.
package app;

/**
 * Unlike Media3, this stub has no equals or hashCode, so equal parameters compare by identity.
 */
public final class TrackParameters {

    public static final TrackParameters DEFAULT = new TrackParameters(Integer.MAX_VALUE, Integer.MAX_VALUE);

    public final int maxVideoWidth;
    public final int maxVideoHeight;

    private TrackParameters(int maxVideoWidth, int maxVideoHeight) {
        this.maxVideoWidth = maxVideoWidth;
        this.maxVideoHeight = maxVideoHeight;
    }

    public TrackParameters(TrackParametersBuilder builder) {
        this(builder.maxVideoWidth, builder.maxVideoHeight);
    }
}
