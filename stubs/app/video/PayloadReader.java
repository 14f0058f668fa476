// Stand-in for Media3's TsPayloadReader (renamed): the reader of one elementary stream; it keeps what it is set up with.
package app.video;

public class PayloadReader {
    public final int streamType;
    public final SectionInfo info;
    public TrackBuffer timestampAdjuster;
    public Downloader output;
    public SectionHeader idGenerator;

    public PayloadReader(int streamType, SectionInfo info) {
        this.streamType = streamType;
        this.info = info;
    }

    public void init(TrackBuffer timestampAdjuster, Downloader output, SectionHeader idGenerator) {
        this.timestampAdjuster = timestampAdjuster;
        this.output = output;
        this.idGenerator = idGenerator;
    }
}
