// Stand-in for Media3's SimpleMetadataDecoder (renamed): decodes a whole input buffer at once.
package app.video;

import java.nio.ByteBuffer;

public abstract class BaseSectionParser {
    /** Decodes the buffer's bytes, which must start at position 0 of a heap array. */
    public Metadata decode(MediaPacket packet) {
        ByteBuffer buffer = packet.data;
        if (buffer == null || buffer.position() != 0 || !buffer.hasArray() || buffer.arrayOffset() != 0) {
            throw new IllegalArgumentException();
        }
        return parse(packet, buffer);
    }

    public abstract Metadata parse(MediaPacket packet, ByteBuffer buffer);
}
