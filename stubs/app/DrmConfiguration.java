// Stand-in for Media3's MediaItem.DrmConfiguration: DRM scheme and licence server of an item.
package app;

import android.net.Uri;

import java.util.UUID;

public final class DrmConfiguration {

    public final UUID scheme;
    public final Uri licenseUri;

    public DrmConfiguration(DrmConfigBuilder builder) {
        scheme = builder.scheme;
        licenseUri = builder.licenseUri;
    }
}
