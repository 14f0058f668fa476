// Stand-in for AndroidX core's CancellationSignal.OnCancelListener (renamed).
package app.video;

public interface CancelListener {
    void cancelAnimation();
}
