package app.video;

/**
 * The answer of a parse run off the main thread, delivered on the main thread:
 * {@link #onResult(VideoInfo)} with what the parser read, {@link #onSuccess(String)} with the
 * message of a parse that ended without a result. {@link #onFailure()} is the message-less answer
 * (a download the result screen started that could not be queued or finished).
 */
public interface ParseCallback {
    void onResult(VideoInfo result);

    void onSuccess(String message);

    void onFailure();
}
