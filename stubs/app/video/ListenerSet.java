// Stand-in for Media3's ListenerSet (renamed): listeners called on one looper, events queued and flushed in order.
package app.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSet {

    /** An event handed to each listener (ListenerSet.Event). */
    public interface Event {
        void invoke(Object listener);
    }

    private final Handler handler;
    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Runnable> queuedEvents = new ArrayDeque<>();
    private boolean released;

    public ListenerSet(Looper looper) {
        handler = new Handler(looper);
    }

    /**
     * Media3's ListenerSet rejects a null listener with an exception, while this stub skips it
     * silently. It also skips a listener that is already present.
     */
    public void add(Object listener) {
        if (!released && listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void remove(Object listener) {
        listeners.remove(listener);
    }

    /**
     * The flag is ignored here. Media3 collects the flags of an iteration so it can pass them to
     * an iteration-finished callback, and this stub has no such callback.
     */
    public void queueEvent(int eventFlag, Event event) {
        for (Object listener : listeners) {
            queuedEvents.add(() -> {
                if (!released && listeners.contains(listener)) {
                    event.invoke(listener);
                }
            });
        }
    }

    public void flushEvents() {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(this::flushEvents);
            return;
        }
        Runnable next;
        while ((next = queuedEvents.poll()) != null) {
            next.run();
        }
    }

    public void sendEvent(int eventFlag, Event event) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(() -> sendEvent(eventFlag, event));
            return;
        }
        queueEvent(eventFlag, event);
        flushEvents();
    }

    public void release() {
        released = true;
        listeners.clear();
        queuedEvents.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /** {@link #sendEvent} under the name the player's event code uses. */
    public void send(int eventFlag, Event event) {
        sendEvent(eventFlag, event);
    }
}
