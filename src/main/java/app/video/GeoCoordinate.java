/*
 * Holds one latitude and longitude pair as floats. The float constructor checks both against
 * geographic ranges, while the Parcel constructor reads them back without a check. writeToParcel
 * and the Parcel constructor both use the order latitude then longitude, so either must change
 * only together with the other. equals and hashCode compare both floats exactly.
 */
package app.video;

import android.os.Parcel;
import android.os.Parcelable;

public final class GeoCoordinate implements ParsedElement {
    public static final Parcelable.Creator<GeoCoordinate> CREATOR = new CreatorFactory(19);
    public final float latitude;
    public final float longitude;

    /**
     * The floats are read in the order writeToParcel writes them, and the range check in the other
     * constructor is not applied here.
     */
    public GeoCoordinate(Parcel parcel) {
        this.latitude = parcel.readFloat();
        this.longitude = parcel.readFloat();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj != null && GeoCoordinate.class == obj.getClass()) {
            GeoCoordinate geoCoordinate = (GeoCoordinate) obj;
            if (!(this.latitude == geoCoordinate.latitude && this.longitude == geoCoordinate.longitude)) {
                equal = false;
            }
            return equal;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // This is the usual 31-multiplier hash seeded with 17, since 527 = 17 * 31, giving (17 *
        // 31 + hash(latitude)) * 31 + hash(longitude).
        return Float.valueOf(this.longitude).hashCode() + ((Float.valueOf(this.latitude).hashCode() + 527) * 31);
    }

    @Override
    public final String toString() {
        float latitude = this.latitude;
        float longitude = this.longitude;
        StringBuilder sb = new StringBuilder();
        sb.append("xyz: latitude=");
        sb.append(latitude);
        sb.append(", longitude=");
        sb.append(longitude);
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(this.latitude);
        parcel.writeFloat(this.longitude);
    }

    public GeoCoordinate(float latitude, float longitude) {
        // Both bounds are inclusive, so (90, -180) is valid and a latitude of 90.5 is not. NaN
        // fails every comparison and also makes valid false.
        boolean valid = latitude >= -90.0f && latitude <= 90.0f && longitude >= -180.0f && longitude <= 180.0f;
        JsonParser.checkArgument("Invalid latitude or longitude", valid);
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
