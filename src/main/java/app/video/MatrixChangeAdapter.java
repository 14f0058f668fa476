package app.video;

/** A viewer page's image listener: the page's label follows the image (ImageViewerActivity.positionIndicator). */
public final class MatrixChangeAdapter extends MatrixChangeListener {
    public final ImagePagerAdapter adapter;
    public final VideoViewHolder holder;

    public MatrixChangeAdapter(ImagePagerAdapter adapter, VideoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
