// Stand-in for Media3's MediaMetadata.Builder (renamed): collects metadata values by key.
package app.video;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Media3's builder has typed setters, not this generic keyed set.
 */
public class MediaMetadataBuilder {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public MediaMetadataBuilder() {
    }

    public MediaMetadataBuilder(Map<String, Object> values) {
        this.values.putAll(values);
    }

    public MediaMetadataBuilder set(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public MediaMetadata build() {
        return new MediaMetadata(this);
    }
}
