// Stand-in for Media3's TsPayloadReader.Factory (renamed): makes the reader of each elementary stream.
package app.video;

public class PayloadReaderFactory {
    public PayloadReader createReader(int streamType, SectionInfo info) {
        return new PayloadReader(streamType, info);
    }
}
