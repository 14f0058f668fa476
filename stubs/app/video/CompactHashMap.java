// Stand-in for Guava's CompactHashMap (renamed): keys and values in parallel arrays, or a delegate map.
package app.video;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public final class CompactHashMap {
    public static final Object UNSET = new Object();

    private Object[] keys = new Object[4];
    private Object[] values = new Object[4];
    private int size;
    private Map delegate;

    public Map delegate() {
        return delegate;
    }

    public Object[] keys() {
        return keys;
    }

    public Object[] values() {
        return values;
    }

    public int size() {
        return delegate != null ? delegate.size() : size;
    }

    /**
     * This is a linear scan over the first size keys, where Guava's CompactHashMap finds keys
     * through a hash table.
     */
    public int indexOf(Object key) {
        for (int i = 0; i < size; i++) {
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public void put(Object key, Object value) {
        if (delegate != null) {
            delegate.put(key, value);
            return;
        }
        int i = indexOf(key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        keys[size] = key;
        values[size] = value;
        size++;
    }
}
