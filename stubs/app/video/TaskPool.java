// Stand-in for Media3's SimpleDecoder buffer pool (renamed): released output buffers return to the
// free array, and the decode thread waiting on the lock is woken when input is queued.
package app.video;

import java.util.ArrayDeque;

public class TaskPool {
    public final Object lock = new Object();
    public final Object[] availableTasks;
    public int availableCount;
    public final ArrayDeque queue = new ArrayDeque();

    public TaskPool(int capacity) {
        this.availableTasks = new Object[capacity];
    }
}
