// Stand-in for a cancellable task handle (kotlinx.coroutines DisposableHandle shape, renamed).
package app.video;

public class PendingTask {
    public volatile boolean cancelled;
    public Runnable onCancel;

    public void cancel() {
        cancelled = true;
        if (onCancel != null) {
            onCancel.run();
        }
    }
}
