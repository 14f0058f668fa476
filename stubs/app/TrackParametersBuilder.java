// Stand-in for Media3's DefaultTrackSelector.Parameters.Builder.
package app;

public final class TrackParametersBuilder {

    public int maxVideoWidth;
    public int maxVideoHeight;

    public TrackParametersBuilder(TrackParameters parameters) {
        maxVideoWidth = parameters.maxVideoWidth;
        maxVideoHeight = parameters.maxVideoHeight;
    }
}
