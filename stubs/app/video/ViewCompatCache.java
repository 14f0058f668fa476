// Stand-in for AndroidX core's ViewCompat (renamed): its per-view tag map.
package app.video;

import java.util.WeakHashMap;

public final class ViewCompatCache {
    public static final WeakHashMap tags = ViewTags.tags;

    private ViewCompatCache() {
    }
}
