// Stand-in for Media3's Metadata.Entry (renamed): one entry of a metadata block.
package app.video;

import android.os.Parcelable;

public interface ParsedElement extends Parcelable {
    default Format getFormat() {
        return null;
    }

    default byte[] getData() {
        return null;
    }

    default void populate(MediaMetadataBuilder builder) {
    }
}
