// Stand-in for Media3's MetadataDecoderFactory (renamed): says which metadata formats it decodes and makes their decoders.
package app.video;

public interface DecoderFactory {
    DecoderFactory DEFAULT = new RequestBodies();

    boolean supportsFormat(Format format);

    BaseSectionParser createDecoder(Format format);
}
