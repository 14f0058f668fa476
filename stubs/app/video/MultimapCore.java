// Stand-in for Guava's AbstractMapBasedMultimap.WrappedCollection (renamed): the values of one key,
// kept in step with the multimap's total value count.
package app.video;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MultimapCore extends AbstractCollection {
    public final TransferStats t;
    public final Object key;
    public Collection q;

    public MultimapCore(TransferStats multimap, Object key, Collection values) {
        this.t = multimap;
        this.key = key;
        this.q = values;
    }

    /** Picks up the key's current collection if this one was emptied and replaced. */
    public void b() {
        Collection current = t.map.get(key);
        if (q.isEmpty() && current != null && current != this) {
            q = current instanceof MultimapCore ? ((MultimapCore) current).q : current;
        }
    }

    /** Drops the key from the multimap once it has no values left. */
    public void c() {
        if (q.isEmpty()) {
            t.map.remove(key);
        }
    }

    @Override
    public Iterator iterator() {
        b();
        return new MultimapViewIterator(this);
    }

    @Override
    public int size() {
        b();
        return q.size();
    }

    /** Adds one value; the multimap's put counts it. */
    @Override
    public boolean add(Object value) {
        b();
        return q.add(value);
    }

    public void addAll(List values) {
        int before = q.size();
        q.addAll(values);
        t.t += q.size() - before;
    }
}
