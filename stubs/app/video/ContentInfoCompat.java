// Stand-in for AndroidX core's ContentInfoCompat (renamed): content being received by a view.
package app.video;

public class ContentInfoCompat {
    public final ContentInfoSource source;

    public ContentInfoCompat(ContentInfoSource source) {
        this.source = source;
    }
}
