// Stand-in for Media3's Parcelable.Creator lambdas by kind (renamed): kind 15 makes SchemeData,
// kind 19 makes GeoCoordinate.
package app.video;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreatorFactory implements Parcelable.Creator {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 15:
                return new SchemeData(in);
            default:
                return new GeoCoordinate(in);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 15:
                return new SchemeData[size];
            default:
                return new GeoCoordinate[size];
        }
    }
}
