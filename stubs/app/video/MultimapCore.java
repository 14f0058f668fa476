// Stand-in for Guava's AbstractMapBasedMultimap.WrappedCollection (renamed): the values of one key,
// kept in step with the multimap's total value count.
package app.video;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MultimapCore extends AbstractCollection {
    public final TransferStats multimap;
    public final Object key;
    public Collection delegate;

    public MultimapCore(TransferStats multimap, Object key, Collection values) {
        this.multimap = multimap;
        this.key = key;
        this.delegate = values;
    }

    /** Picks up the key's current collection if this one was emptied and replaced. */
    public void refreshIfEmpty() {
        Collection current = multimap.map.get(key);
        if (delegate.isEmpty() && current != null && current != this) {
            delegate = current instanceof MultimapCore ? ((MultimapCore) current).delegate : current;
        }
    }

    /** Drops the key from the multimap once it has no values left. */
    public void removeIfEmpty() {
        if (delegate.isEmpty()) {
            multimap.map.remove(key);
        }
    }

    @Override
    public Iterator iterator() {
        refreshIfEmpty();
        return new MultimapViewIterator(this);
    }

    @Override
    public int size() {
        refreshIfEmpty();
        return delegate.size();
    }

    /** Adds one value; the multimap's put counts it. */
    @Override
    public boolean add(Object value) {
        refreshIfEmpty();
        return delegate.add(value);
    }

    public void addAll(List values) {
        int before = delegate.size();
        delegate.addAll(values);
        multimap.totalSize += delegate.size() - before;
    }
}
