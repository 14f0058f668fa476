// Stand-in for Media3's Format (renamed): the description of a media track.
package app.video;

/**
 * Holds only five fields; Media3's Format carries many more.
 */
public class Format {
    public final String sampleMimeType;
    public final int cryptoType;
    public final int encoderDelay;
    public final int encoderPadding;
    public final long subsampleOffsetUs;

    public Format(FormatBuilder builder) {
        this.sampleMimeType = builder.sampleMimeType;
        this.cryptoType = builder.cryptoType;
        this.encoderDelay = builder.encoderDelay;
        this.encoderPadding = builder.encoderPadding;
        this.subsampleOffsetUs = builder.subsampleOffsetUs;
    }

    public FormatBuilder buildUpon() {
        return new FormatBuilder(this);
    }
}
