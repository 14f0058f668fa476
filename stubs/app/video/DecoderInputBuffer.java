// Stand-in for Media3's DecoderInputBuffer (renamed): a sample's bytes, time and flags.
package app.video;

import java.nio.ByteBuffer;

public class DecoderInputBuffer {
    /** 0: the buffer is never replaced, 1: heap buffers, 2: direct buffers. */
    public final int bufferReplacementMode;
    public ByteBuffer data;
    public int flags;
    public long timeUs;
    public boolean waitingForKeys;

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }

    public final boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public void reset() {
        flags = 0;
        if (data != null) {
            data.clear();
        }
        waitingForKeys = false;
    }

    public void clear() {
        reset();
    }

    /** Makes room for length more bytes after the current position, keeping what was written. */
    public final void ensureSpace(int length) {
        if (data == null) {
            data = allocate(length);
            return;
        }
        int position = data.position();
        int required = position + length;
        if (data.capacity() >= required) {
            // Resets the limit to the capacity, which Media3's ensureSpaceForWrite leaves
            // unchanged; this stub also adds no padding bytes and keeps no supplemental data.
            data.limit(data.capacity());
            return;
        }
        if (bufferReplacementMode == 0) {
            throw new IllegalStateException("Buffer too small (" + data.capacity() + " < " + required + ")");
        }
        ByteBuffer grown = allocate(required);
        grown.order(data.order());
        if (position > 0) {
            data.flip();
            grown.put(data);
        }
        data = grown;
    }

    public final void ensureCapacity(int length) {
        ensureSpace(length);
    }

    private ByteBuffer allocate(int size) {
        return bufferReplacementMode == 2 ? ByteBuffer.allocateDirect(size) : ByteBuffer.allocate(size);
    }
}
