/*
 * Carries one scheme's UUID, optional license URL, mime type and optional initialization data, and
 * moves it between processes through Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order: the UUID's high and low longs, license URL, mime type, then the byte
 * array. equals and hashCode use all four fields, with the data compared by content.
 */
package app.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.UUID;

public final class SchemeData implements Parcelable {
    public static final Creator<SchemeData> CREATOR = new CreatorFactory(15);

    /**
     * The {@link UUID} of the scheme.
     */
    public final UUID uuid;

    /**
     * The URL of the server to which license requests should be made. May be null if the license
     * server URL is not specified.
     */
    public final String licenseUrl;

    /**
     * The mimeType of {@link #data}.
     */
    public final String mimeType;

    /**
     * The initialization data. May be null.
     */
    public final byte[] data;
    /**
     * Cached hashCode result; zero means not yet computed, so a hash that truly comes out zero is
     * recomputed on each call.
     */
    public int hash;

    public SchemeData(UUID uuid, String licenseServerUrl, String mimeType, byte[] data) {
        // getClass on null throws NullPointerException, so uuid and mimeType must be non-null
        // while licenseUrl and data may be null.
        uuid.getClass();
        this.uuid = uuid;
        this.licenseUrl = licenseServerUrl;
        mimeType.getClass();
        this.mimeType = mimeType;
        this.data = data;
    }

    public SchemeData(Parcel in) {
        uuid = new UUID(in.readLong(), in.readLong());
        licenseUrl = in.readString();
        String mimeType = in.readString();
        int unused = MathUtil.SDK_INT;
        this.mimeType = mimeType;
        data = in.createByteArray();
    }

    public boolean matches(UUID schemeUuid) {
        // The common UUID matches any requested scheme; otherwise the UUIDs must be equal, and a
        // null schemeUuid then throws.
        return UuidConstants.COMMON.equals(uuid) || schemeUuid.equals(uuid);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SchemeData)) {
            return false;
        } else if (obj == this) {
            return true;
        } else {
            SchemeData other = (SchemeData) obj;
            return MathUtil.areEqual(licenseUrl, other.licenseUrl)
                    && MathUtil.areEqual(mimeType, other.mimeType)
                    && MathUtil.areEqual(uuid, other.uuid)
                    && Arrays.equals(data, other.data);
        }
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            int result = uuid.hashCode();
            result = 31 * result + (licenseUrl == null ? 0 : licenseUrl.hashCode());
            result = 31 * result + mimeType.hashCode();
            result = 31 * result + Arrays.hashCode(data);
            hash = result;
        }
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uuid.getMostSignificantBits());
        dest.writeLong(uuid.getLeastSignificantBits());
        dest.writeString(licenseUrl);
        dest.writeString(mimeType);
        dest.writeByteArray(data);
    }

}
