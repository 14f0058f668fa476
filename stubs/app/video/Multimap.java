// Stand-in for Guava's AbstractMapBasedMultimap.AsMap (renamed): the key-to-values map view.
package app.video;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;

public class Multimap {
    public final Map r;
    public final TransferStats s;

    public Multimap(TransferStats multimap, Map submap) {
        this.s = multimap;
        this.r = submap;
    }

    /** The entry of a key with its values wrapped so that changes reach the multimap. */
    public Object c(Map.Entry entry) {
        Object key = entry.getKey();
        Collection values = (Collection) entry.getValue();
        Collection wrapped = values instanceof MultimapCore ? values : new MultimapCore(s, key, values);
        return new AbstractMap.SimpleImmutableEntry(key, wrapped);
    }
}
