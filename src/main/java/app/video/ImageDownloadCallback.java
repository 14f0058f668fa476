package app.video;

import android.content.Context;

import java.util.List;

/** Answer for one image of a batch: the last image queued tells that the whole batch is in the list. */
public final class ImageDownloadCallback extends DownloadCallback {
    public final int index;
    public final List images;

    public ImageDownloadCallback(Context activity, int index, List images) {
        super(activity);
        this.index = index;
        this.images = images;
    }

    @Override
    public void onQueued() {
        if (images == null || index == images.size() - 1) {
            super.onQueued();
        }
    }
}
