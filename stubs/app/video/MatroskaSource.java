// Stand-in for Media3's MatroskaExtractor (renamed): the state of Matroska reading and the samples it found.
package app.video;

import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MatroskaSource {
    /** One sample found in a block: its track, time, flags, size and bytes. */
    public static final class Sample {
        public final TrackInfo track;
        public final long timeUs;
        public final int flags;
        public final byte[] data;

        public Sample(TrackInfo track, long timeUs, int flags, byte[] data) {
            this.track = track;
            this.timeUs = timeUs;
            this.flags = flags;
            this.data = data;
        }
    }

    public final SparseArray<TrackInfo> tracks = new SparseArray<>();
    public final ParsableByteBuffer scratch = new ParsableByteBuffer(4);
    public final ParsableByteBuffer blockHeader = new ParsableByteBuffer(4);
    public final ParsableByteBuffer strippedBuffer = new ParsableByteBuffer();
    public final VarintDecoder varint = new VarintDecoder();
    public final List<Sample> samples = new ArrayList<>();
    public Downloader output;
    public TrackInfo currentTrack;
    public ExpandableBuffer timeIndex;
    public ExpandableBuffer positionIndex;

    public boolean seekable;
    public long segmentStart = -1L;
    public long segmentSize = -1L;
    public long timecodeScale = -9223372036854775807L;
    public long durationUs = -9223372036854775807L;
    public long duration = -9223372036854775807L;
    public int cuesPosition = -1;
    public boolean cuePointRecorded;
    public boolean clusterEmitted;
    public boolean pendingEnd;
    public int pendingId = -1;
    public long pendingPosition = -1L;
    public long clusterTimeUs = -9223372036854775807L;

    public int state;
    public long blockTimeUs;
    public int blockTrack;
    public int headerLength;
    public int addId;
    public boolean inBlockGroup;
    public long discardPadding;
    public int frameCount;
    public int frameIndex;
    public int[] laceSizes;
    public long frameTimeUs;
    public int keyframeFlag;

    private final ArrayList<byte[]> pendingFrames = new ArrayList<>();

    public MatroskaSource(Downloader output) {
        this.output = output;
    }

    public void ensureTrack(int id) throws MediaParseException {
        if (currentTrack == null) {
            throw MediaParseException.create("Element " + id + " must be in a TrackEntry", null);
        }
    }

    public void requireParent(int id) throws MediaParseException {
        if (timeIndex == null || positionIndex == null) {
            throw MediaParseException.create("Element " + id + " must be in a Cues", null);
        }
    }

    /**
     * For example, with a scale of 1,000,000 a timecode of 5000 gives 5000 × 1,000,000 / 1000 =
     * 5,000,000 µs. The product is formed directly here, where Media3 scales through its
     * large-timestamp helper instead.
     */
    public long scaleTime(long unscaledTimecode) throws MediaParseException {
        if (timecodeScale == -9223372036854775807L) {
            throw MediaParseException.create("Can't scale timecode prior to timecodeScale being set.", null);
        }
        return unscaledTimecode * timecodeScale / 1000L;
    }

    /** Makes sure the block header holds at least length bytes, reading the missing ones. */
    public void readBlockHeader(ElementInput input, int length) throws IOException {
        int limit = blockHeader.limit();
        if (limit >= length) {
            return;
        }
        if (blockHeader.data.length < length) {
            byte[] grown = new byte[Math.max(blockHeader.data.length * 2, length)];
            System.arraycopy(blockHeader.data, 0, grown, 0, limit);
            blockHeader.reset(limit, grown);
        }
        input.readFully(blockHeader.data, limit, length - limit);
        blockHeader.setLimit(length);
    }

    /** Reads one frame of the block; kept until it is committed. Returns its size. */
    public int readFrame(ElementInput input, TrackInfo track, int size, boolean isBlockGroup) throws IOException {
        byte[] frame = new byte[size];
        input.readFully(frame, 0, size);
        pendingFrames.add(frame);
        return size;
    }

    /** Records the oldest frame read as a sample of the track. */
    public void commitSample(TrackInfo track, long timeUs, int flags, int size, int offset) {
        byte[] frame = pendingFrames.isEmpty() ? new byte[0] : pendingFrames.remove(0);
        if (frame.length != size) {
            byte[] resized = new byte[size];
            System.arraycopy(frame, 0, resized, 0, Math.min(size, frame.length));
            frame = resized;
        }
        samples.add(new Sample(track, timeUs, flags, frame));
    }
}
