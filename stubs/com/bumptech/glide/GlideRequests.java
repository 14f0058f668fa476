// Stand-in for the app's generated GlideRequests (Glide's RequestManager with obfuscated loads).
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class GlideRequests extends RequestManager {
    public GlideRequests(Context context) {
        super(context);
    }

    /** load(Uri) */
    public GlideRequest p(Uri uri) {
        return (GlideRequest) new GlideRequest(this).load(uri);
    }

    /** load(File) */
    public GlideRequest q(File file) {
        return (GlideRequest) new GlideRequest(this).load(file);
    }

    /** load(String) */
    @Override
    public GlideRequest s(String url) {
        return (GlideRequest) new GlideRequest(this).load(url);
    }
}
