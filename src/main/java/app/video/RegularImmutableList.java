/*
 * An immutable list over the first length slots of an array, always read from offset 0 and never a
 * partial view.
 */
package app.video;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableCollection {
    /**
     * Shared zero-length instance over an empty array.
     */
    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);
    public final transient Object[] elements;
    public final transient int length;

    /**
     * Stores the caller's array itself, so the caller must not change it later, and length must
     * not exceed elements.length.
     */
    public RegularImmutableList(int length, Object[] elements) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final int copyInto(int i, Object[] dest) {
        Object[] elements = this.elements;
        int length = this.length;
        System.arraycopy(elements, 0, dest, i, length);
        return i + length;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int internalLength() {
        return this.length;
    }

    @Override
    public final int internalOffset() {
        return 0;
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    @Override
    public final Object get(int i) {
        // The index is checked against length, not the array size, so slots beyond length are
        // never returned, and a null slot throws.
        JsonHelper.checkElementIndex(i, this.length);
        Object element = this.elements[i];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
