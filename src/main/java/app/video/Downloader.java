/*
 * Contract for a cancellable fetch task that reports through a settable callback.
 */
package app.video;

public interface Downloader {
    /**
     * Shared constant configuration that every implementation sees through the interface.
     */
    TaskConfig DEFAULT_CONFIG = new TaskConfig(1);

    void cancel();

    TaskResult fetch(int i, int i2);

    void setCallback(TaskCallback taskCallback);
}
