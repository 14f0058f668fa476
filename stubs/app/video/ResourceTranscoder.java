// Stand-in for Glide's ResourceTranscoder (renamed).
package app.video;

public interface ResourceTranscoder {
    ResourceListener compressBitmap(ResourceListener resource, EncodeOptions options);
}
