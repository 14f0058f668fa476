/*
 * Map entry view over a CompactHashMap that keeps its key and a cached slot index. Before reading
 * or writing the value, it checks that index against the map's current key array and falls back to
 * a lookup by key, so it stays correct after entries move. When the map has a delegate Map, both
 * value calls go to that map instead.
 */
package app.video;

import java.util.Map;

public final class HashMapEntry extends AbstractMapEntry {
    public final CompactHashMap table;
    public final Object key;
    /**
     * The cached slot in the map's arrays; -1 means the key was not found at the last refresh.
     */
    public int index;

    public HashMapEntry(CompactHashMap compactHashMap, int i) {
        this.table = compactHashMap;
        Object unset = CompactHashMap.UNSET;
        this.key = compactHashMap.keys()[i];
        this.index = i;
    }

    public final void refreshIndex() {
        int i = this.index;
        Object obj = this.key;
        CompactHashMap compactHashMap = this.table;
        // The slot is recomputed only when it is -1, at or past the current size, or holds a
        // different key.
        if (i == -1 || i >= compactHashMap.size() || !AppContext.equal(obj, compactHashMap.keys()[this.index])) {
            Object unset = CompactHashMap.UNSET;
            this.index = compactHashMap.indexOf(obj);
        }
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.key;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        CompactHashMap compactHashMap = this.table;
        Map delegate = compactHashMap.delegate();
        if (delegate != null) {
            return delegate.get(this.key);
        }
        refreshIndex();
        int i = this.index;
        // A key that is no longer present reads as null.
        if (i == -1) {
            return null;
        }
        return compactHashMap.values()[i];
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object obj) {
        CompactHashMap compactHashMap = this.table;
        Map delegate = compactHashMap.delegate();
        Object obj2 = this.key;
        if (delegate != null) {
            return delegate.put(obj2, obj);
        }
        refreshIndex();
        int i = this.index;
        // When the key is missing, put re-adds it and null is returned as the previous value.
        if (i == -1) {
            compactHashMap.put(obj2, obj);
            return null;
        }
        Object obj3 = compactHashMap.values()[i];
        compactHashMap.values()[this.index] = obj;
        return obj3;
    }
}
