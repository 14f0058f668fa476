// Stand-in for Media3's TsExtractor (renamed): the state the section readers of a transport stream share.
package app.video;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public class TsPayloadContext {
    /** 0 multi-program, 1 single program, 2 HLS. */
    public final int streamType;
    public final List<TrackBuffer> buffers = new ArrayList<>();
    public final PayloadReaderFactory readerFactory;
    public final SparseArray<Object> payloadReaders = new SparseArray<>();
    public final SparseBooleanArray seenPids = new SparseBooleanArray();
    public final SparseBooleanArray seenSectionIds = new SparseBooleanArray();
    public Downloader downloader;
    public PayloadReader payloadReader;
    public int activeSections;
    public boolean finished;
    public int pcrPid;

    public TsPayloadContext(int streamType, TrackBuffer timestampAdjuster, PayloadReaderFactory readerFactory,
            Downloader downloader) {
        this.streamType = streamType;
        this.buffers.add(timestampAdjuster);
        this.readerFactory = readerFactory;
        this.downloader = downloader;
    }
}
