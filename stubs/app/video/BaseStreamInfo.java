// Stand-in for Media3's HlsMediaPlaylist.SegmentBase (renamed): the fields every playlist segment has.
package app.video;

/**
 * Unlike Media3's SegmentBase, which implements Comparable<Long> on relativeStartTimeUs for binary
 * search, this stub has no ordering.
 */
public class BaseStreamInfo {
    public final String url;
    public final StreamFormat initializationSegment;
    public final long durationUs;
    public final int relativeDiscontinuitySequence;
    public final long relativeStartTimeUs;
    public final Object drmInitData;
    public final String fullSegmentEncryptionKeyUri;
    public final String encryptionIV;
    public final long byteRangeOffset;
    public final long byteRangeLength;
    public final boolean hasGapTag;

    public BaseStreamInfo(String url, StreamFormat initializationSegment, long durationUs,
            int relativeDiscontinuitySequence, long relativeStartTimeUs, Object drmInitData,
            String fullSegmentEncryptionKeyUri, String encryptionIV, long byteRangeOffset, long byteRangeLength,
            boolean hasGapTag) {
        this.url = url;
        this.initializationSegment = initializationSegment;
        this.durationUs = durationUs;
        this.relativeDiscontinuitySequence = relativeDiscontinuitySequence;
        this.relativeStartTimeUs = relativeStartTimeUs;
        this.drmInitData = drmInitData;
        this.fullSegmentEncryptionKeyUri = fullSegmentEncryptionKeyUri;
        this.encryptionIV = encryptionIV;
        this.byteRangeOffset = byteRangeOffset;
        this.byteRangeLength = byteRangeLength;
        this.hasGapTag = hasGapTag;
    }
}
