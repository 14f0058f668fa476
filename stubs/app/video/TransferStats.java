// Stand-in for Guava's AbstractMapBasedMultimap (renamed): keys to value collections, with the total value count.
package app.video;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class TransferStats extends StatsHolder {
    public final Map<Object, Collection> map = new LinkedHashMap<>();
    /** Number of values over all keys. */
    public int totalSize;

    /** The collection a new key gets; subclasses choose the kind. */
    protected Collection createCollection(Object key) {
        return new ArrayList<>();
    }

    public Collection getOrCreate(Object key) {
        Collection values = map.get(key);
        if (values == null) {
            values = createCollection(key);
            map.put(key, values);
        }
        return values;
    }

    public boolean put(Object key, Object value) {
        if (getOrCreate(key).add(value)) {
            totalSize++;
            return true;
        }
        return false;
    }

    /** The key-to-values view that is written out. */
    public Map<Object, Collection> stats() {
        return Collections.unmodifiableMap(map);
    }
}
