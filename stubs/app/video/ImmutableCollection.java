// Stand-in for Guava's ImmutableList/ImmutableCollection base (renamed): a read-only list over an array.
package app.video;

import java.util.AbstractList;

public abstract class ImmutableCollection extends AbstractList {
    public abstract int copyInto(int offset, Object[] dest);

    public abstract Object[] internalArray();

    public abstract int internalLength();

    public abstract int internalOffset();

    public abstract boolean isPartial();

    @Override
    public abstract Object get(int index);

    @Override
    public abstract int size();
}
