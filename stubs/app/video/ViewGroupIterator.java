// Stand-in for AndroidX core-ktx's ViewGroup.iterator() (renamed): walks the children of a ViewGroup.
package app.video;

import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ViewGroupIterator implements Iterator {
    public final int kind;
    public final ViewGroup group;
    private int index;

    public ViewGroupIterator(int kind, ViewGroup group) {
        this.kind = kind;
        this.group = group;
    }

    @Override
    public boolean hasNext() {
        return index < group.getChildCount();
    }

    @Override
    public Object next() {
        // Past the last child this throws NoSuchElementException, where core-ktx throws
        // IndexOutOfBoundsException.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return group.getChildAt(index++);
    }

    @Override
    public void remove() {
        group.removeViewAt(--index);
    }
}
