// Stand-in for Media3's AnalyticsListener.EventTime (renamed): when and where a player event happened.
package app.video;

public class ActionSource {
    public final long realtimeMs;

    public ActionSource(long realtimeMs) {
        this.realtimeMs = realtimeMs;
    }
}
