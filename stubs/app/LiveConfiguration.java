// Stand-in for Media3's MediaItem.LiveConfiguration: live offsets and speeds (TIME_UNSET / -Float.MAX_VALUE: unset).
package app;

/**
 * Unlike Media3, this stub has no equals or hashCode, so two equal configurations compare by
 * identity.
 */
public final class LiveConfiguration {

    // C.TIME_UNSET
    public static final long TIME_UNSET = -9223372036854775807L;

    public final long targetOffsetMs;
    public final long minOffsetMs;
    public final long maxOffsetMs;
    public final float minPlaybackSpeed;
    public final float maxPlaybackSpeed;

    public LiveConfiguration(long targetOffsetMs, long minOffsetMs, long maxOffsetMs, float minPlaybackSpeed, float maxPlaybackSpeed) {
        this.targetOffsetMs = targetOffsetMs;
        this.minOffsetMs = minOffsetMs;
        this.maxOffsetMs = maxOffsetMs;
        this.minPlaybackSpeed = minPlaybackSpeed;
        this.maxPlaybackSpeed = maxPlaybackSpeed;
    }
}
