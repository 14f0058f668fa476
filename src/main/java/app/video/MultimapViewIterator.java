/*
 * Serves three iterator views over a multimap whose keys map to value collections, chosen by kind.
 * Kind 0 walks the map entries and yields wrapped entries, kind 1 walks entries from a supplied
 * iterator and yields their keys, and kind 2 walks the values of one key's collection. Removing
 * through any view also lowers the shared totalSize count on the multimap's TransferStats. The
 * current field holds the last collection or entry returned for kinds 0 and 1, and for kind 2 the
 * collection captured at construction.
 */
package app.video;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class MultimapViewIterator implements Iterator {
    public final Iterator delegate;
    public final int kind;
    public final Object owner;
    public Object current;

    /**
     * Throws ConcurrentModificationException when the core's delegate is no longer the collection
     * captured at construction; refreshIfEmpty runs first, so the comparison uses the delegate as
     * it stands after that call.
     */
    public final void checkForComodification() {
        MultimapCore multimapCore = (MultimapCore) this.owner;
        multimapCore.refreshIfEmpty();
        if (multimapCore.delegate != (Collection) this.current) {
            throw new ConcurrentModificationException();
        }
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        int kind = this.kind;
        Iterator iterator = this.delegate;
        switch (kind) {
            case 0:
                return iterator.hasNext();
            case 1:
                return iterator.hasNext();
            default:
                checkForComodification();
                return iterator.hasNext();
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        int kind = this.kind;
        Iterator iterator = this.delegate;
        switch (kind) {
            case 0:
                Map.Entry entry = (Map.Entry) iterator.next();
                Object value = entry.getValue();
                // Remembered so remove can later subtract its size and clear it.
                this.current = (Collection) value;
                return ((Multimap) this.owner).wrapEntry(entry);
            case 1:
                Map.Entry entry2 = (Map.Entry) iterator.next();
                this.current = entry2;
                return entry2.getKey();
            default:
                checkForComodification();
                return iterator.next();
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        int kind = this.kind;
        Object owner = this.owner;
        Iterator iterator = this.delegate;
        switch (kind) {
            case 0:
                // Null means next was not called since the last remove, so a second remove in a
                // row is refused.
                if ((Collection) this.current == null) {
                    throw new IllegalStateException("no calls to next() since the last call to remove()");
                }
                // The collection is cleared after being detached, so its values leave the count
                // and any holder of it sees it empty; for example, a removed key with 3 values
                // lowers totalSize by 3.
                iterator.remove();
                TransferStats transferStats = ((Multimap) owner).multimap;
                int size = ((Collection) this.current).size();
                transferStats.totalSize -= size;
                ((Collection) this.current).clear();
                this.current = null;
                return;
            case 1:
                Map.Entry entry = (Map.Entry) this.current;
                if (entry == null) {
                    throw new IllegalStateException("no calls to next() since the last call to remove()");
                }
                // Read before removal, since a Map.Entry's behaviour is undefined once the backing
                // map has been modified.
                Collection collection = (Collection) entry.getValue();
                iterator.remove();
                TransferStats transferStats2 = ((MultimapSubview) owner).multimap;
                int size2 = collection.size();
                transferStats2.totalSize -= size2;
                collection.clear();
                this.current = null;
                return;
            default:
                iterator.remove();
                MultimapCore multimapCore = (MultimapCore) owner;
                multimapCore.multimap.totalSize--;
                // Each value removal lowers the count by exactly one before removeIfEmpty acts on
                // the possibly emptied collection.
                multimapCore.removeIfEmpty();
                return;
        }
    }

    public MultimapViewIterator(MultimapCore multimapCore) {
        this.kind = 2;
        this.owner = multimapCore;
        Collection collection = multimapCore.delegate;
        this.current = collection;
        // A List delegate gets a ListIterator; either way the iterator reads the live collection.
        if (collection instanceof List) {
            this.delegate = ((List) collection).listIterator();
        } else {
            this.delegate = collection.iterator();
        }
    }

    public MultimapViewIterator(MultimapCore multimapCore, ListIterator listIterator) {
        this.kind = 2;
        this.owner = multimapCore;
        this.current = multimapCore.delegate;
        this.delegate = listIterator;
    }

    public MultimapViewIterator(MultimapSubview multimapSubview, Iterator iterator) {
        this.kind = 1;
        this.owner = multimapSubview;
        this.delegate = iterator;
    }

    public MultimapViewIterator(Multimap multimap) {
        this.kind = 0;
        this.owner = multimap;
        this.delegate = multimap.submap.entrySet().iterator();
    }
}
