// Stand-in for Media3's Parcelable.Creator lambda by kind (renamed): kind 14 makes DrmInitData.
package app.video;

import android.os.Parcel;
import android.os.Parcelable;

public final class IndexedParcelCreator implements Parcelable.Creator {
    public final int kind;

    public IndexedParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return new DrmInitData(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new DrmInitData[size];
    }
}
