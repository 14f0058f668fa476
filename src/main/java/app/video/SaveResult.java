package app.video;

/**
 * A pair of strings: where a file was saved ({@link #uri}, {@link #path}), a fetched page
 * ({@link #finalUrl}, {@link #content}), or two picks ({@link #first}, {@link #second}).
 */
public final class SaveResult {
    public final String first;
    public final String second;
    public final String uri;
    public final String path;
    public final String finalUrl;
    public final String content;

    public SaveResult(String first, String second) {
        this.first = first;
        this.second = second;
        this.uri = first;
        this.path = second;
        this.finalUrl = first;
        this.content = second;
    }
}
