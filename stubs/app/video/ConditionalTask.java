// Stand-in for AndroidX Lifecycle's LiveData.ObserverWrapper (renamed): an observer of a LiveData
// that receives values while it is enabled (active).
package app.video;

public abstract class ConditionalTask {
    public final androidx.lifecycle.LiveData owner;
    public final Object observer;
    public boolean active;

    public ConditionalTask(androidx.lifecycle.LiveData owner, Object observer) {
        this.owner = owner;
        this.observer = observer;
    }

    public abstract boolean isEnabled();
}
