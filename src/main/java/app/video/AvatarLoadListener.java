/*
 * Shows or hides the author avatar on the result screen according to how its image load ends. A
 * failed load hides the avatar, and a loaded image makes it visible.
 */
package app.video;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.galtenix.parser.view.ParseResultActivity;

/** Hears the load of the author's avatar on the result screen: an avatar that can't be had is hidden. */
public final class AvatarLoadListener implements RequestListener {
    public final ParseResultActivity activity;

    public AvatarLoadListener(ParseResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(Exception e, Object model, ImageView target, boolean isFirstResource) {
        if (activity.avatarImage != null) {
            activity.avatarImage.setVisibility(View.GONE);
        }
        // Returning true marks the failure as handled, so the target's own error handling is not
        // run.
        return true;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, ImageView target, boolean isFirstResource) {
        if (activity.avatarImage != null) {
            activity.avatarImage.setVisibility(View.VISIBLE);
        }
        // Returning false lets the loaded bitmap still be set on the target as usual.
        return false;
    }
}
