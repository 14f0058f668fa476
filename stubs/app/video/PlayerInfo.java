// Stand-in for Media3's AnalyticsListener.EventTime (renamed): the description of a player event.
package app.video;

public class PlayerInfo {
    public final Object description;

    public PlayerInfo(Object description) {
        this.description = description;
    }
}
