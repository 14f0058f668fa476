/*
 * Static helper that returns the external media directories of a given Context.
 */
package app.video;

import android.content.Context;

import java.io.File;

public abstract class StorageUtils {
    public static File[] getMediaDirs(Context context) {
        return context.getExternalMediaDirs();
    }
}
