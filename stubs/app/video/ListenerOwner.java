// Stand-in for a Media3 component owning an event dispatcher (renamed).
package app.video;

public class ListenerOwner {
    public EventDispatcher dispatcher;
}
