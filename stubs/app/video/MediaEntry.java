// Stand-in for Media3's Metadata.Entry base as splice commands use it (renamed): one entry of decoded metadata.
package app.video;

import android.os.Parcel;

public abstract class MediaEntry implements ParsedElement {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
