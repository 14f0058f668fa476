package app.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.galtenix.parser.view.ImageViewerActivity;
import com.galtenix.parser.view.widget.ZoomImageView;

import java.util.ArrayList;

/**
 * The viewer's pages: each shows its image in a ZoomImageView (fitted once loaded), holds a player
 * view for the page's live-photo video, and a label (padded, so it has a size even when its text is
 * empty) that sits on the image's corner when the page has such a video. A tap on the image shows or hides the bars.
 */
public final class ImagePagerAdapter extends RecyclerView.Adapter<VideoViewHolder> implements RequestListener {
    public final ImageViewerActivity viewer;
    public final ArrayList<String> urls;

    @SuppressWarnings("unchecked")
    public ImagePagerAdapter(ImageViewerActivity viewer, ArrayList urls) {
        this.viewer = viewer;
        this.urls = urls;
    }

    @Override
    public final int getItemCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public final VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        FrameLayout page = new FrameLayout(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ZoomImageView imageView = new ZoomImageView(context, null);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PlayerView playerView = new PlayerView(context);
        playerView.setVisibility(View.GONE);
        page.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView infoText = new TextView(context);
        infoText.setTextColor(Color.WHITE);
        infoText.setVisibility(View.GONE);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        infoText.setPadding(2 * pad, pad, 2 * pad, pad);
        page.addView(infoText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setOnClickListener(v -> ImageViewerActivity.toggleBars(viewer));
        return new VideoViewHolder(page, imageView, playerView, infoText);
    }

    @Override
    public final void onBindViewHolder(VideoViewHolder holder, int position) {
        String url = urls.get(position);
        if (viewer.playingIndex != position) {
            holder.playerView.setVisibility(View.GONE);
        }
        boolean live = viewer.hasUrlAt(position);
        holder.infoText.setText(StringDecoder.e("", ""));
        holder.infoText.setVisibility(live ? View.VISIBLE : View.GONE);
        holder.imageView.setImageDrawable(null);
        // Only a shown label follows the image: positionIndicator waits for the label to have a size.
        holder.imageView.setOnMatrixChangeListener(live ? new MatrixChangeAdapter(this, holder) : null);
        Object model = url;
        String refererValue = viewer.buildRefererHeader(url);
        if (!ImageViewerActivity.isSupportedUrl(url) && refererValue != null && !refererValue.isEmpty()) {
            HeaderBuilder headers = new HeaderBuilder();
            headers.addHeader(StringDecoder.e("", ""), refererValue);
            model = new UrlWithHeaders(url, headers.build());
        }
        Glide.with(viewer).load(model).listener(this).into(holder.imageView);
    }

    /** Sets the loaded image and fits it to the page. */
    @Override
    public final boolean onResourceReady(Bitmap resource, Object model, ImageView target, boolean isFirstResource) {
        target.setImageBitmap(resource);
        ((ZoomImageView) target).fitToView();
        return true;
    }

    @Override
    public final boolean onLoadFailed(Exception e, Object model, ImageView target, boolean isFirstResource) {
        return false;
    }
}
