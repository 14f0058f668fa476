/*
 * Keeps a fixed array of chunk slots, with count slots filled from the front, and trim cuts that
 * count down while holding the object lock.
 */
package app.video;

import java.util.Arrays;

public final class ChunkPool {
    
    public int reserved;
    public Chunk[] slots;
    public int readPos;
    public int count;
    public final boolean pooled;
    public final int chunkSize;
    
    public ChunkPool() {
        this.pooled = true;
        this.chunkSize = 65536;
        this.count = 0;
        this.slots = new Chunk[100];
    }

    public final synchronized void trim() {
        // The target is MathUtil.min of readPos and chunkSize, minus reserved and never below
        // zero. For example, readPos 10 and reserved 4 give 6, which clears slots 6 up to count.
        int targetSize = Math.max(0, MathUtil.min(readPos, chunkSize) - reserved);
        if (targetSize >= count) {
            return;
        }
        // Nulling the dropped slots removes the array's references to those chunks.
        Arrays.fill(slots, targetSize, count, null);
        count = targetSize;
    }
}
