// Stand-in for the app's generated GlideRequests (Glide's RequestManager with typed loads).
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Each load returns a raw GlideRequest here, while Glide's generated class returns
 * GlideRequest<Drawable>.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(Context context) {
        super(context);
    }

    public GlideRequest load(Uri uri) {
        return (GlideRequest) new GlideRequest(this).load(uri);
    }

    public GlideRequest load(File file) {
        return (GlideRequest) new GlideRequest(this).load(file);
    }

    @Override
    public GlideRequest load(String url) {
        return (GlideRequest) new GlideRequest(this).load(url);
    }
}
