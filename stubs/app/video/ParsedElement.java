// Stand-in for Media3's Metadata.Entry (renamed): one metadata entry, parcelable, that may wrap other metadata.
package app.video;

import android.os.Parcelable;

public interface ParsedElement extends Parcelable {
    /** The format of metadata this entry wraps, or null when it wraps none. */
    default Format getFormat() {
        return null;
    }

    /** The bytes of the wrapped metadata, or null. */
    default byte[] getData() {
        return null;
    }

    /** Adds what this entry says to the media metadata being built. */
    default void populate(MediaMetadataBuilder builder) {
    }
}
