package app.video;

import android.view.View;

import com.galtenix.parser.view.ImageViewerActivity;

/**
 * The viewer's download button: queues the shown image, and with it the page's live-photo video
 * under the same task id. A local file is not downloaded again.
 */
public final class DownloadClickListener implements View.OnClickListener, ParseCallback {
    public final ImageViewerActivity viewer;
    public final boolean local;

    public DownloadClickListener(ImageViewerActivity viewer, boolean local) {
        this.viewer = viewer;
        this.local = local;
    }

    @Override
    public final void onClick(View view) {
        if (local) {
            UiUtils.showToast(viewer, StringDecoder.e("", ""));
            return;
        }
        int index = viewer.viewPager != null ? viewer.viewPager.getCurrentItem() : viewer.currentIndex;
        if (viewer.imageUrls == null || index < 0 || index >= viewer.imageUrls.size()) {
            return;
        }
        String imageUrl = viewer.imageUrls.get(index);
        String videoUrl = viewer.getUrlAt(index);
        boolean live = videoUrl != null && !videoUrl.trim().isEmpty();
        long taskId = live ? System.currentTimeMillis() : 0L;
        String platform = DownloadHelper.resolvePlatform(null, imageUrl, viewer.referer);
        DownloadHelper.downloadImage(viewer, imageUrl, viewer.title, platform, taskId, new DownloadCallback(viewer));
        if (live) {
            DownloadHelper.downloadLiveVideo(viewer, videoUrl, viewer.title, viewer.referer, platform, taskId, this);
        }
    }

    @Override
    public final void onResult(VideoInfo result) {
    }

    /** The live-photo video was queued; the image's answer has told the user already. */
    @Override
    public final void onSuccess(String message) {
    }

    @Override
    public final void onFailure() {
        UiUtils.showToast(viewer, StringDecoder.e("", ""));
    }
}
