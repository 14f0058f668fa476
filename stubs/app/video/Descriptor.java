// Stand-in for Media3's TsPayloadReader.DvbSubtitleInfo-style descriptor (renamed): a stream language and its initialization data.
package app.video;

public final class Descriptor {

    public final String language;
    public final byte[] initializationData;

    public Descriptor(String language, byte[] initializationData) {
        this.language = language;
        this.initializationData = initializationData;
    }
}
