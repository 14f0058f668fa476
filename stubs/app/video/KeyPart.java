// Stand-in for Media3's Format as compared by DecoderReuseEvaluation (renamed): one side of a decoder reuse key.
package app.video;

public class KeyPart {
}
