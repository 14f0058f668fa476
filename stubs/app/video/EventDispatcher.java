// Stand-in for Media3's event dispatcher (renamed): hands events to its target.
package app.video;

public class EventDispatcher {
    /** The receiver of dispatched events. */
    public interface Target {
        void dispatch(EventPayload event);
    }

    public final Target target;

    public EventDispatcher(Target target) {
        this.target = target;
    }
}
