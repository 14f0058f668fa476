// Stand-in for AndroidX core's ViewCompat (renamed): its per-view tag map.
package app.video;

import java.util.WeakHashMap;

public final class ViewTags {
    public static final WeakHashMap tags = new WeakHashMap();

    private ViewTags() {
    }
}
