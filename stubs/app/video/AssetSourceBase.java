// Stand-in for Glide's AssetPathFetcher (renamed): opens and closes one asset path.
package app.video;

import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.IOException;

public abstract class AssetSourceBase {
    public final AssetManager assetManager;
    public final String assetPath;

    /**
     * The int is ignored; Glide's takes only manager and path.
     */
    public AssetSourceBase(AssetManager assetManager, String assetPath, int unused) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    public abstract Closeable open(AssetManager assetManager, String path) throws IOException;

    public abstract void close(Object data) throws IOException;

    public abstract Class getStreamClass();
}
