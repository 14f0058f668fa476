// Stand-in for Glide's ArrayPool (renamed): hands out byte arrays and takes them back for reuse.
package app.video;

import java.util.ArrayDeque;

public final class ByteArrayPool {
    private final ArrayDeque free = new ArrayDeque();

    public synchronized Object get(int size, Class arrayClass) {
        for (Object o : free) {
            byte[] b = (byte[]) o;
            if (b.length >= size) {
                free.remove(o);
                return b;
            }
        }
        return new byte[size];
    }

    public synchronized void put(byte[] array) {
        free.add(array);
    }
}
