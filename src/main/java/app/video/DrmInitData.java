/*
 * Immutable, parcelable set of DRM scheme data entries with an optional scheme type. The varargs
 * constructor sorts the entries with the class's own compare method. Equality and the cached hash
 * depend on the type and on the entries in array order.
 */
package app.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;

public final class DrmInitData implements Comparator, Parcelable {
    /**
     * Orders entries by uuid, except that a first entry carrying COMMON_PSSH_UUID yields 0 against
     * another such entry and 1 against any other.
     */
    @Override
    public final int compare(Object first, Object second) {
        SchemeData firstData = (SchemeData)first;
        SchemeData secondData = (SchemeData)second;
        UUID pinnedUuid = UuidConstants.COMMON_PSSH_UUID;
        return pinnedUuid.equals(firstData.uuid) ? (pinnedUuid.equals(secondData.uuid) ? 0 : 1) : firstData.uuid.compareTo(secondData.uuid);
    }

    @Override
    public final boolean equals(Object other) {
        return this == other ? true : (other == null || DrmInitData.class != other.getClass() || !MathUtil.areEqual(this.schemeType, ((DrmInitData)other).schemeType) || !Arrays.equals(this.schemeDatas, ((DrmInitData)other).schemeDatas) ? false : true);
    }

    @Override
    public final int hashCode() {
        // Zero marks a hash not yet computed, so a hash that really is zero is recomputed on every
        // call. Example: array hash 5 and type hash 2 give 5 + 2 * 31 = 67.
        if(this.cachedHash == 0) {
            String type = this.schemeType;
            this.cachedHash = Arrays.hashCode(this.schemeDatas) + (type == null ? 0 : type.hashCode()) * 0x1F;
        }
        return this.cachedHash;
    }

    public final String schemeType;
    public final int schemeDataCount;
    public final SchemeData[] schemeDatas;
    public static final Parcelable.Creator<DrmInitData> CREATOR = new IndexedParcelCreator(14);
    public int cachedHash;

    /**
     * Reads fields in the order writeToParcel writes them; the array is kept as read, without
     * sorting.
     */
    public DrmInitData(Parcel parcel) {
        super();
        this.schemeType = parcel.readString();
        SchemeData[] datas = (SchemeData[])parcel.createTypedArray(SchemeData.CREATOR);
        int sdkInt = MathUtil.SDK_INT;
        this.schemeDatas = datas;
        this.schemeDataCount = datas.length;
    }

    public DrmInitData(String schemeType, boolean copy, SchemeData... schemeDatas) {
        super();
        this.schemeType = schemeType;
        // Cloning keeps the in-place sort below from reordering the caller's array; without copy,
        // the caller's array is sorted and shared.
        if(copy) {
            schemeDatas = (SchemeData[])schemeDatas.clone();
        }
        this.schemeDatas = schemeDatas;
        this.schemeDataCount = schemeDatas.length;
        Arrays.sort(schemeDatas, this);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns this instance when the type already matches; otherwise the new instance shares the
     * same entry array.
     */
    public final DrmInitData withSchemeType(String schemeType) {
        return MathUtil.areEqual(this.schemeType, schemeType) ? this : new DrmInitData(schemeType, false, this.schemeDatas);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.schemeType);
        parcel.writeTypedArray(this.schemeDatas, 0);
    }
}
