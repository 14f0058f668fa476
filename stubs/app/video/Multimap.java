// Stand-in for Guava's AbstractMapBasedMultimap.AsMap (renamed): the key-to-values map view.
package app.video;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;

public class Multimap {
    public final Map submap;
    public final TransferStats multimap;

    public Multimap(TransferStats multimap, Map submap) {
        this.multimap = multimap;
        this.submap = submap;
    }

    /** The entry of a key with its values wrapped so that changes reach the multimap. */
    public Object wrapEntry(Map.Entry entry) {
        Object key = entry.getKey();
        Collection values = (Collection) entry.getValue();
        Collection wrapped = values instanceof MultimapCore ? values : new MultimapCore(multimap, key, values);
        return new AbstractMap.SimpleImmutableEntry(key, wrapped);
    }
}
