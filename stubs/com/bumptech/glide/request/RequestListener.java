// Stand-in for Glide's RequestListener: hears whether a load succeeded or failed; returning true means the listener handled the target itself.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface RequestListener {
    boolean onLoadFailed(Exception e, Object model, ImageView target, boolean isFirstResource);

    boolean onResourceReady(Bitmap resource, Object model, ImageView target, boolean isFirstResource);
}
