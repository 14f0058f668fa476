// Stand-in for the app's generated GlideRequest (Glide's RequestBuilder with obfuscated options).
package com.bumptech.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

public class GlideRequest extends RequestBuilder {
    private boolean centerCrop;

    public GlideRequest(RequestManager manager) {
        super(manager);
    }

    /** centerCrop() */
    public GlideRequest c() {
        centerCrop = true;
        return this;
    }

    /** placeholder(int) */
    public GlideRequest t(int resourceId) {
        placeholder(resourceId);
        return this;
    }

    /** error(int) */
    public GlideRequest j(int resourceId) {
        error(resourceId);
        return this;
    }

    /** listener(RequestListener) */
    public GlideRequest N(RequestListener listener) {
        listener(listener);
        return this;
    }

    /** into(ImageView) */
    public void M(ImageView view) {
        into(view);
    }

    @Override
    public void into(ImageView view) {
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        super.into(view);
    }
}
