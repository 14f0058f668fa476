// Stand-in for Media3's TimeSignalCommand (renamed): a splice time and its playback position.
package app.video;

public final class TimeStamp extends SectionData {
    public final long ptsTime;
    public final long playbackPositionUs;

    public TimeStamp(long ptsTime, long playbackPositionUs) {
        this.ptsTime = ptsTime;
        this.playbackPositionUs = playbackPositionUs;
    }

    /** Reads a splice_time(): a 33-bit 90 kHz time when its flag bit is set, else -9223372036854775807L. */
    public static long parseTime(long ptsAdjustment, ParsableByteBuffer sectionData) {
        long firstByte = sectionData.readUnsignedByte();
        if ((firstByte & 0x80) != 0) {
            return (((firstByte & 1) << 32) | sectionData.readUnsignedInt()) + ptsAdjustment & 0x1FFFFFFFFL;
        }
        return -9223372036854775807L;
    }
}
