package app.video;

import androidx.viewpager2.widget.ViewPager2;

import com.galtenix.parser.view.ImageViewerActivity;

/** The viewer's page turns: the indicator follows, the last page's video stops, the new page's video plays. */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final ImageViewerActivity viewer;

    public PageChangeCallback(ImageViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onPageSelected(int position) {
        viewer.currentIndex = position;
        viewer.updatePageIndicator(position);
        if (viewer.playingIndex != position) {
            viewer.stopPlayback();
        }
        viewer.playVideoIfReady(position, 5);
    }
}
