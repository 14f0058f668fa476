// Stand-in for Media3's MediaItem (renamed): what the player plays, with its configurations.
package app.video;

import android.net.Uri;

import app.ClippingBuilder;
import app.ClippingConfiguration;
import app.LiveConfiguration;
import app.LocalConfiguration;
import app.RequestMetadata;

/**
 * Unlike Media3's MediaItem, this class has no equals or hashCode, so two items are equal only
 * when they are the same object.
 */
public final class MediaItem {

    public final String mediaId;
    public final ClippingConfiguration clippingConfiguration;
    public final LocalConfiguration localConfiguration;
    public final LiveConfiguration liveConfiguration;
    public final Object mediaMetadata;
    public final Object requestMetadata;

    public MediaItem(String mediaId, ClippingConfiguration clippingConfiguration, LocalConfiguration localConfiguration,
                     LiveConfiguration liveConfiguration, Object mediaMetadata, Object requestMetadata) {
        this.mediaId = mediaId;
        this.clippingConfiguration = clippingConfiguration;
        this.localConfiguration = localConfiguration;
        this.liveConfiguration = liveConfiguration;
        this.mediaMetadata = mediaMetadata;
        this.requestMetadata = requestMetadata;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem("", new ClippingConfiguration(new ClippingBuilder()),
                new LocalConfiguration(Uri.parse(uri), null, null, null, null, null, null, null, LiveConfiguration.TIME_UNSET),
                new LiveConfiguration(LiveConfiguration.TIME_UNSET, LiveConfiguration.TIME_UNSET, LiveConfiguration.TIME_UNSET,
                        -3.4028235E38F, -3.4028235E38F),
                MediaMetadata.EMPTY, RequestMetadata.EMPTY);
    }
}
