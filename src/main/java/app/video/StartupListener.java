package app.video;

/**
 * The config answer as MultiHandler names it: {@link #showUpdateDialog()} = config fetched,
 * {@link #onStartupCheck()} = config request failed.
 */
public interface StartupListener extends StreamCallback {
    void showUpdateDialog();

    void onStartupCheck();

    @Override
    default void onStart() {
        showUpdateDialog();
    }

    @Override
    default void onComplete() {
        onStartupCheck();
    }
}
