/*
 * Holds a size with three int arrays of keys, values and offsets, storing the array references as
 * given.
 */
package app.video;

public final class IntTable {
    public final int size;
    public final int[] keys;
    public final int[] values;
    public final int[] offsets;

    public IntTable(int size, int[] keys, int[] values, int[] offsets) {
        this.size = size;
        this.keys = keys;
        this.values = values;
        this.offsets = offsets;
    }
}
