/*
 * Sends a tap to one of two screens, chosen by the activity the listener was built with and by its
 * kind number. In the image viewer it closes the screen or copies the current image address and
 * its link. In the video player it closes the screen, copies or downloads the stream address,
 * steps to the previous or next episode, toggles landscape full screen, or toggles play and pause.
 */
package app.video;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.galtenix.parser.view.ImageViewerActivity;
import com.galtenix.parser.view.VideoPlayerActivity;

/**
 * Buttons of the viewer and the video player.
 * ImageViewerActivity: 0 back, 1 copy the page's link.
 * VideoPlayerActivity: 0 back, 1 copy the video's link, 2 download it, 3/4 previous/next episode,
 * 5 full screen on/off, 6 play/pause.
 */
public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Typed as BaseActivity so that both constructors can store into it; onClick tells the two
     * screens apart with instanceof.
     */
    public final BaseActivity activity;
    public final int kind;

    public ButtonClickListener(ImageViewerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public ButtonClickListener(VideoPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (activity instanceof ImageViewerActivity) {
            ImageViewerActivity viewer = (ImageViewerActivity) activity;
            if (kind == 0) {
                viewer.finish();
                return;
            }
            // The pager's current page is used when the pager exists, otherwise the stored index.
            // A missing list or an index outside it ends the tap silently, without copying.
            int index = viewer.viewPager != null ? viewer.viewPager.getCurrentItem() : viewer.currentIndex;
            if (viewer.imageUrls == null || index < 0 || index >= viewer.imageUrls.size()) {
                return;
            }
            // The copied text is the image address, then the normalized link on a second line when
            // the link is not blank. For index 2 that is imageUrls.get(2), a newline, and the
            // link.
            StringBuilder text = new StringBuilder(viewer.imageUrls.get(index));
            String link = viewer.getLinkAt(index);
            if (link != null && !link.trim().isEmpty()) {
                text.append('\n').append(ImageViewerActivity.normalizeUrl(link));
            }
            copy(text.toString());
            return;
        }
        VideoPlayerActivity player = (VideoPlayerActivity) activity;
        switch (kind) {
            case 0:
                player.finish();
                return;
            case 1: {
                String url = linkOf(player);
                if (url != null && !url.isEmpty()) {
                    copy(url);
                }
                return;
            }
            // With no address, a toast is shown and no download is started.
            case 2: {
                String url = linkOf(player);
                if (url == null || url.isEmpty()) {
                    UiUtils.showToast(player, StringDecoder.decode("", ""));
                    return;
                }
                player.startDownload(url);
                return;
            }
            case 3:
                player.switchEpisode(-1);
                return;
            case 4:
                player.switchEpisode(1);
                return;
            // The flag flips before the orientation request, so the request follows the new value.
            // On asks for sensor landscape; off gives orientation back to the system as
            // unspecified.
            case 5:
                player.isFullscreen = !player.isFullscreen;
                player.setRequestedOrientation(player.isFullscreen
                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                player.showControls();
                return;
            // Kind 6 and any other unknown number land here. Without a player nothing happens; a
            // playing player is paused, otherwise restartIfEnded is called. Either way the icon is
            // refreshed.
            default:
                if (player.player == null) {
                    return;
                }
                if (player.player.isPlaying()) {
                    player.player.pause();
                } else {
                    player.restartIfEnded();
                }
                player.updatePlayPauseIcon();
                player.showControls();
        }
    }

    /** The stream address of the parse result when there is one, else the address being played. */
    private static String linkOf(VideoPlayerActivity player) {
        String url = player.findQualityUrl();
        return url != null ? url : player.videoUrl;
    }

    /**
     * With no clipboard service nothing is copied and no toast is shown.
     */
    private void copy(String text) {
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode("", ""), text));
        UiUtils.showToast(activity, StringDecoder.decode("", ""));
    }
}
