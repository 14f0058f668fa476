package app.video;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Holds the application context that GalteNixApplication sets and the parsers read. */
public final class AppContext {
    public static Context appContext;

    private AppContext() {
    }

    /** True when both are null or they are equal. */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /** Writes the still picture of one live photo to its file. */
    public static void exportImage(Context activity, Uri imageUri, Uri videoUri, File out)
            throws IOException {
        copy(activity, imageUri, out);
    }

    /** Writes the motion part of one live photo to its file. */
    public static void exportVideo(Context activity, Uri imageUri, Uri videoUri, File out)
            throws IOException {
        copy(activity, videoUri, out);
    }

    private static void copy(Context context, Uri from, File to) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(from);
             OutputStream os = new FileOutputStream(to)) {
            if (in == null) {
                throw new IOException("cannot open " + from);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
    }
}
