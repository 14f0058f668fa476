// Stand-in for Guava's ArrayListMultimap (renamed): each key's values in a list.
package app.video;

import java.util.ArrayList;
import java.util.Collection;

public class ListMultimap extends TransferStats {
    @Override
    protected Collection createCollection(Object key) {
        return new MultimapCore(this, key, new ArrayList());
    }
}
