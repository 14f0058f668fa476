// Stand-in for Glide's RequestManager: starts image requests for a context.
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.video.ImageRequest;

public class RequestManager {
    public final Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    /** asBitmap */
    public ImageRequest m() {
        return new ImageRequest(context);
    }

    /** load(Object) */
    public ImageRequest r(Object model) {
        return new ImageRequest(context).load(model);
    }

    /** load(String) */
    public ImageRequest s(String url) {
        return new ImageRequest(context).load(url);
    }

    /** load(Uri) */
    public ImageRequest p(Uri uri) {
        return new ImageRequest(context).load(uri);
    }

    /** load(File) */
    public ImageRequest q(File file) {
        return new ImageRequest(context).load(file);
    }
}
