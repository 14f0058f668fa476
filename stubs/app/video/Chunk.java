// Stand-in for Media3's Allocation (renamed): one block of memory from the allocator.
package app.video;

public final class Chunk {
    public final byte[] data;
    public final int offset;

    public Chunk(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }
}
