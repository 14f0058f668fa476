// Stand-in for Media3's SectionPayloadReader (renamed): reads whole PSI sections of a transport stream.
package app.video;

public interface SectionPayloadReader {
    void init(TrackBuffer timestampAdjuster, Downloader output, SectionHeader idGenerator);

    void consume(ParsableByteBuffer sectionData);
}
