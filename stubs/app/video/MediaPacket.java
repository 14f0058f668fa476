// Stand-in for Media3's MetadataInputBuffer (renamed): a sample buffer that also carries the subsample offset.
package app.video;

public class MediaPacket extends DecoderInputBuffer {
    public long subsampleOffsetUs;

    public MediaPacket(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }

    public final void reserve(int length) {
        ensureSpace(length);
    }

    public final void flip() {
        if (data != null) {
            data.flip();
        }
    }
}
