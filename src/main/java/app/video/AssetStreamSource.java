/*
 * Opens an asset either as a file descriptor (type 0) or as a plain input stream (any other type).
 * The open, getStreamClass and close methods all switch on the same final type, so an object
 * returned by open is always closed with the matching cast and reported as the matching class.
 */
package app.video;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class AssetStreamSource extends AssetSourceBase {
    public final int type;

    public AssetStreamSource(AssetManager assets, String uri, int type) {
        super(assets, uri, 0);
        this.type = type;
    }

    @Override
    public final void close(Object object) throws IOException {
        // The cast has to match what open returned for this type; type is final, so the two cannot
        // drift apart after construction.
        switch (type) {
            case 0:
                ((AssetFileDescriptor) object).close();
                break;
            default:
                ((InputStream) object).close();
                break;
        }
    }

    @Override
    public final Class getStreamClass() {
        switch (type) {
            case 0: return AssetFileDescriptor.class;
            default: return InputStream.class;
        }
    }

    @Override
    public final Closeable open(AssetManager assets, String uri) throws IOException {
        switch (type) {
            case 0 -> {
                return assets.openFd(uri);
            }
            default -> {
                return assets.open(uri);
            }
        }
    }
}
