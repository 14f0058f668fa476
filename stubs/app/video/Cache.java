// Stand-in for Media3's Cache (renamed): cached bytes kept in memory, one entry per key.
package app.video;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class Cache {
    private final Map<Object, ByteArrayOutputStream> entries = new HashMap<>();

    public synchronized void append(Object key, byte[] data, int offset, int length) {
        entries.computeIfAbsent(key, k -> new ByteArrayOutputStream()).write(data, offset, length);
    }

    public synchronized byte[] get(Object key) {
        ByteArrayOutputStream entry = entries.get(key);
        return entry == null ? null : entry.toByteArray();
    }
}
