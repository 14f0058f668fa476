// Stand-in for Media3's DefaultTrackSelector: holds the selection parameters (the largest video size).
package app;

import android.content.Context;

public class TrackSelector extends app.video.TrackSelector {

    public final Context context;
    private TrackParameters parameters = TrackParameters.DEFAULT;

    public TrackSelector(Context context) {
        this.context = context;
    }

    public synchronized TrackParameters getParameters() {
        return parameters;
    }

    public synchronized void setParameters(TrackParameters parameters) {
        this.parameters = parameters;
    }
}
