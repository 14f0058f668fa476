// Stand-in for AndroidX core's ContentInfoCompat.Compat (renamed): the clip, its source and flags.
package app.video;

import android.content.ClipData;

public class ContentInfoSource {
    public final ClipData clip;
    public final int sourceType;
    public final int flags;

    public ContentInfoSource(ClipData clip, int sourceType, int flags) {
        this.clip = clip;
        this.sourceType = sourceType;
        this.flags = flags;
    }

    public ClipData getClip() {
        return clip;
    }

    public int getFlags() {
        return flags;
    }

    public int getSourceType() {
        return sourceType;
    }
}
