/*
 * Reads bytes from a wrapped big-endian ByteBuffer as a data source. Bulk reads, skips and
 * single-byte reads all consume from one shared position, which rewind moves back to the start.
 */
package app.video;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteReader implements DataSource, Seekable {
    public final ByteBuffer buffer;

    public ByteReader(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public ByteReader(ByteBuffer buffer, int kind) {
        // Both kinds use big-endian order
        if (kind != 2) {
            this.buffer = buffer;
            buffer.order(ByteOrder.BIG_ENDIAN);
            return;
        }
        this.buffer = buffer;
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Reading stops at limit, not at the array end; a limit above array.length makes Buffer.limit
     * throw IllegalArgumentException.
     */
    public ByteReader(int limit, byte[] array) {
        ByteBuffer bb = ByteBuffer.wrap(array);
        this.buffer = bb.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) this.buffer).limit(limit);
    }

    @Override
    public int read(int length, byte[] buff) {
        // Copies at most what remains into buff from index 0: length 10 with 4 bytes left returns
        // 4, while nothing left, or length 0, returns -1.
        int toRead = Math.min(length, buffer.remaining());
        if (toRead == 0) {
            return -1;
        }
        buffer.get(buff, 0, toRead);
        return toRead;
    }

    @Override
    public long skip(long n) {
        int skip = (int) Math.min(buffer.remaining(), n);
        ((Buffer) buffer).position(buffer.position() + skip);
        return skip;
    }
    

    @Override
    public void close() {
    }

    @Override
    public short readUnsignedByte() throws EndOfDataException {
        if (buffer.remaining() < 1) {
            throw new EndOfDataException();
        }
      
        // Masking turns a signed byte such as -1 into 255.
        int val = buffer.get() & 0xFF;
        return (short) val;
    }

    @Override
    public int readUnsignedShort() throws EndOfDataException {
        int high = readUnsignedByte();
        int low = readUnsignedByte();
        // Big-endian order: bytes 0x12 then 0x34 give 0x1234, which is 4660.
        return (high << 8) | low;
    }

    @Override
    public Object rewind() {
        ((Buffer) buffer).position(0); // rewinds
        return buffer;
    }

    public short peekShort(int offset) {
        if (buffer.remaining() - offset >= 2) {
            return buffer.getShort(offset);
        }
        return (short)-1;
    }
}
