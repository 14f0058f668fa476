// Stand-in for Media3's Metadata.Entry (renamed): a parcelable metadata entry.
package app.video;

import android.os.Parcelable;

public interface ParsedElement extends Parcelable {
}
