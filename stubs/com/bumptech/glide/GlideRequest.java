// Stand-in for the app's generated GlideRequest (Glide's RequestBuilder with typed options).
package com.bumptech.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

public class GlideRequest extends RequestBuilder {
    private boolean centerCrop;

    public GlideRequest(RequestManager manager) {
        super(manager);
    }

    public GlideRequest centerCrop() {
        centerCrop = true;
        return this;
    }

    @Override
    public GlideRequest placeholder(int resourceId) {
        super.placeholder(resourceId);
        return this;
    }

    @Override
    public GlideRequest error(int resourceId) {
        super.error(resourceId);
        return this;
    }

    @Override
    public GlideRequest listener(RequestListener listener) {
        super.listener(listener);
        return this;
    }

    @Override
    public void into(ImageView view) {
        // Only sets the view's scale type, while Glide crops the bitmap itself.
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        super.into(view);
    }
}
