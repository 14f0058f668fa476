// Stand-in for Media3's TsPayloadReader.TrackIdGenerator (renamed); also the stream holder MediaParser2 fills.
package app.video;

/**
 * Holds the numbers but generates no track ids, unlike Media3's TrackIdGenerator.
 */
public class SectionHeader {
    public int programNumber;
    public int firstTrackId;
    public int trackIdIncrement;
    public String url;
    public String coverUrl;
    public int width;
    public int height;
    public int durationMs;

    public SectionHeader() {
    }

    public SectionHeader(int programNumber, int firstTrackId, int trackIdIncrement) {
        this.programNumber = programNumber;
        this.firstTrackId = firstTrackId;
        this.trackIdIncrement = trackIdIncrement;
    }
}
