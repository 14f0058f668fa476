package app.video;

/**
 * A first parse of a link (the result screen's, and the history's when a cover is missing):
 * runs on {@link CoverFetcher#EXECUTOR} and answers on the main thread.
 */
public final class CoverFetchTask implements Runnable {
    public final ParseCallback callback;
    public final String url;

    public CoverFetchTask(ParseCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        CoverFetcher.parseAndDeliver(url, callback);
    }
}
