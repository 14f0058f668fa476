// Stand-in for Media3's Format.Builder (renamed): builds a Format from its fields.
package app.video;

/**
 * Fields are set directly, not through Media3's setter methods.
 */
public class FormatBuilder {
    public String sampleMimeType;
    public int cryptoType;
    public int encoderDelay;
    public int encoderPadding;
    public long subsampleOffsetUs = Long.MAX_VALUE;

    public FormatBuilder() {
    }

    public FormatBuilder(Format format) {
        this.sampleMimeType = format.sampleMimeType;
        this.cryptoType = format.cryptoType;
        this.encoderDelay = format.encoderDelay;
        this.encoderPadding = format.encoderPadding;
        this.subsampleOffsetUs = format.subsampleOffsetUs;
    }

    public Format build() {
        return new Format(this);
    }
}
