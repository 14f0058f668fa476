// Stand-in for Media3's MediaItem.DrmConfiguration.Builder: DRM scheme and licence server.
package app;

import android.net.Uri;

import java.util.UUID;

public final class DrmConfigBuilder {

    public UUID scheme;
    public Uri licenseUri;
}
