package app.video;

import com.galtenix.parser.view.ImageViewerActivity;

/** The viewer's player: a live-photo video that can't be played is stopped and the still stays. */
public final class ViewerPlayerListener implements PlayerBase.Listener {
    public final ImageViewerActivity viewer;

    public ViewerPlayerListener(ImageViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onPlayerError(Exception error) {
        viewer.stopPlayback();
        UiUtils.showToast(viewer, StringDecoder.e("", ""));
    }
}
