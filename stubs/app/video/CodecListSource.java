// Stand-in for the library interfaces that ExpandableBuffer's kinds implement (renamed): Media3's
// MediaCodecListCompat, Glide's ResourceTranscoder, Kotlin's Sequence, Material's AccessibilityViewCommand.
package app.video;

import android.media.MediaCodecInfo;
import android.view.View;

import java.util.Iterator;

public interface CodecListSource {
    void cancelAnimation();

    ResourceListener compressBitmap(ResourceListener resource, EncodeOptions options);

    int getCodecCount();

    MediaCodecInfo getCodecInfo(int index);

    boolean hasRequiredFeature(String feature, MediaCodecInfo.CodecCapabilities capabilities);

    boolean isAvailable();

    boolean isCodecFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities);

    Iterator iterator();

    boolean onViewClicked(View view);
}
