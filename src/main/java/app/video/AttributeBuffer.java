/*
 * Collects typed attribute entries in four pairs of parallel arrays, one pair each for float, int,
 * boolean and string values, each with its own count. Every append method checks capacity against
 * its id array, grows both arrays of the pair together by doubling, then writes the id and value
 * at the old count and increments it. Entries stay in insertion order, and duplicate ids are kept
 * rather than merged.
 */
package app.video;

import java.util.Arrays;

public final class AttributeBuffer {
    /**
     * Ids and values at the same index form one float entry; only the first floatCount slots hold
     * data, and the same rule holds for the other three pairs.
     */
    public int[] floatIds;
    public float[] floatValues;
    public int floatCount;
    public int[] intKeys;
    public int[] intValues;
    public int intCount;
    public int[] boolIds;
    public boolean[] boolValues;
    public int boolCount;
    public int[] stringIds;
    public String[] stringValues;
    public int stringCount;

    public final void appendBool(int id, boolean value) {
        int i = this.boolCount;
        int[] iArr = this.boolIds;
        // Both arrays of the pair are doubled together so their lengths stay equal; for example,
        // length 8 with count 8 grows both arrays to 16 before slot 8 is written.
        if (i >= iArr.length) {
            this.boolIds = Arrays.copyOf(iArr, iArr.length * 2);
            boolean[] zArr = this.boolValues;
            this.boolValues = Arrays.copyOf(zArr, zArr.length * 2);
        }
        int[] iArr2 = this.boolIds;
        int i2 = this.boolCount;
        iArr2[i2] = id;
        boolean[] zArr2 = this.boolValues;
        // The count is bumped only after the id is stored, and the value lands in the same old
        // slot, so id and value always share one index.
        this.boolCount = i2 + 1;
        zArr2[i2] = value;
    }

    public final void appendFloat(int id, float value) {
        int i = this.floatCount;
        int[] iArr = this.floatIds;
        if (i >= iArr.length) {
            this.floatIds = Arrays.copyOf(iArr, iArr.length * 2);
            float[] fArr = this.floatValues;
            this.floatValues = Arrays.copyOf(fArr, fArr.length * 2);
        }
        int[] iArr2 = this.floatIds;
        int i2 = this.floatCount;
        iArr2[i2] = id;
        float[] fArr2 = this.floatValues;
        this.floatCount = i2 + 1;
        fArr2[i2] = value;
    }

    public final void appendInt(int id, int value) {
        int i = this.intCount;
        int[] iArr = this.intKeys;
        if (i >= iArr.length) {
            this.intKeys = Arrays.copyOf(iArr, iArr.length * 2);
            int[] iArr2 = this.intValues;
            this.intValues = Arrays.copyOf(iArr2, iArr2.length * 2);
        }
        int[] iArr3 = this.intKeys;
        int i2 = this.intCount;
        iArr3[i2] = id;
        int[] iArr4 = this.intValues;
        this.intCount = i2 + 1;
        iArr4[i2] = value;
    }

    /**
     * The parameter order is value then id, which is the reverse of the other append methods.
     */
    public final void appendString(String value, int id) {
        int i = this.stringCount;
        int[] iArr = this.stringIds;
        if (i >= iArr.length) {
            this.stringIds = Arrays.copyOf(iArr, iArr.length * 2);
            String[] strArr = this.stringValues;
            this.stringValues = (String[]) Arrays.copyOf(strArr, strArr.length * 2);
        }
        int[] iArr2 = this.stringIds;
        int i2 = this.stringCount;
        iArr2[i2] = id;
        String[] strArr2 = this.stringValues;
        this.stringCount = i2 + 1;
        strArr2[i2] = value;
    }
}
