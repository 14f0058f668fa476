// Stand-in for Glide's AppGlideModule (renamed): the base of the app's Glide module.
package app.video;

public abstract class GlideModuleBase {
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
