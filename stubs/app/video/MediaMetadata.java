// Stand-in for Media3's MediaMetadata (renamed): the metadata values of the media being played.
package app.video;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the metadata as a generic key map copied when built, where Media3's MediaMetadata has
 * named, typed fields.
 */
public class MediaMetadata {
    public static final MediaMetadata EMPTY = new MediaMetadata(new MediaMetadataBuilder());

    public final Map<String, Object> values;

    public MediaMetadata(MediaMetadataBuilder builder) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(builder.values));
    }

    public MediaMetadataBuilder toBuilder() {
        return new MediaMetadataBuilder(values);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaMetadata && values.equals(((MediaMetadata) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
