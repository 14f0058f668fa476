// Stand-in for Media3's MediaSourceInfoHolder (renamed): a playlist entry's lock and timeline.
package app.video;

public interface ClientHandle {
    Object getLock();

    CallState getState();
}
