/*
 * Adds live and encrypted flags to the stream fields held by BaseStreamInfo, and passes every
 * other argument to the parent unchanged.
 */
package app.video;

public final class StreamInfo extends BaseStreamInfo {
    public final boolean isLive;
    public final boolean isEncrypted;

    public StreamInfo(String url, StreamFormat streamFormat, long duration, int sequence, long startTime, DrmInitData drmInitData, String keyUri, String iv, long offset, long length, boolean hasGap, boolean isLive, boolean isEncrypted) {
        super(url, streamFormat, duration, sequence, startTime, drmInitData, keyUri, iv, offset, length, hasGap);
        this.isLive = isLive;
        this.isEncrypted = isEncrypted;
    }
}
