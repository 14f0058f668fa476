/*
 * Packs several decoder input buffers into one batch. It copies each buffer's bytes in order and
 * tracks the frame count and the last appended time; reset empties the batch for reuse.
 */
package app.video;

import java.nio.ByteBuffer;

public final class ChunkBuffer extends DecoderInputBuffer {

  public int maxFrames;
  public int frameCount;
  public long timestamp;

  public ChunkBuffer(int maxSize) {
    super(maxSize);
  }

  @Override
  public final void reset() {
    super.reset();
    frameCount = 0;
  }

  public final boolean append(DecoderInputBuffer buffer) {
    Checks.checkArgument(!buffer.hasFlag(1073741824));
    Checks.checkArgument(!buffer.hasFlag(268435456));
    Checks.checkArgument(!buffer.hasFlag(4));

    // The limits apply only once a frame is held, so the first buffer is always accepted whatever
    // its size or maxFrames.
    if (hasFrames()) {
      if (frameCount >= maxFrames) {
        return false;
      }
      ByteBuffer bbData = buffer.data;
      // The batch may hold at most 3072000 bytes.
      if (bbData != null && data != null && data.position() + bbData.remaining() > 3072000) {
        return false;
      }
    }

    frameCount++;
    if (frameCount == 1) {
      // The first appended buffer sets the time and flag 1 of the batch.
      timeUs = buffer.timeUs;
      if (buffer.hasFlag(1)) {
        flags = 1;
      }
    }

    ByteBuffer bbData = buffer.data;
    if (bbData != null) {
      ensureCapacity(bbData.remaining());
      data.put(bbData);
    }
    // timestamp ends up as the time of the last appended buffer, while timeUs keeps the time of
    // the first.
    timestamp = buffer.timeUs;

    return true;
  }

  public final boolean hasFrames() {
    return frameCount > 0;
  }

}
