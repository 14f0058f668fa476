package app.video;

/**
 * The answer of a config request (ConfigManager): {@link #onStart()} once the config is fetched and
 * kept in {@code ConfigManager.config}, {@link #onComplete()} when it could not be had.
 */
public interface StreamCallback {
    void onStart();

    void onComplete();
}
