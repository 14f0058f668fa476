// Stand-in for Media3's Bundleable (renamed): an object that can be written to a Bundle.
package app.video;

import android.os.Bundle;

public abstract class BundleObject {
    public abstract Bundle toBundle();
}
