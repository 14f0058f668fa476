// Stand-in for Media3's MediaSourceEventListener.EventDispatcher (renamed): hands media events to its listeners.
package app.video;

import java.util.concurrent.CopyOnWriteArrayList;

public class MediaEventDispatcher {
    public interface Listener {
        void onMediaEvent(MediaEvent event);
    }

    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public void dispatch(MediaEvent event) {
        for (Listener listener : listeners) {
            listener.onMediaEvent(event);
        }
    }
}
