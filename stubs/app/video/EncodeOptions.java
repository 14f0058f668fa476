// Stand-in for Glide's Options (renamed): encode/decode options.
package app.video;

public class EncodeOptions {
}
