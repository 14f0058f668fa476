// Stand-in for Media3's HttpDataSource.RequestProperties (renamed): request headers with a cached snapshot.
package app.video;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HeaderStore {
    public final Map<String, String> headers = new HashMap<>();
    /** The same map as {@link #headers}, under the name some callers use. */
    public final Map<String, String> properties = headers;
    /** The last snapshot handed out; callers that change the map set it to null. */
    public Map<String, String> snapshot;

    /** An unmodifiable copy of the headers, kept until the next change. */
    public synchronized Map<String, String> getSnapshot() {
        if (snapshot == null) {
            snapshot = Collections.unmodifiableMap(new HashMap<>(headers));
        }
        return snapshot;
    }
}
