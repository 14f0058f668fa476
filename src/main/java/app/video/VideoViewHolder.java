package app.video;

import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenix.parser.view.widget.ZoomImageView;

/** One page of the viewer: the zoomable image, the player of its live-photo video and the label on the image. */
public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public final ZoomImageView imageView;
    public final PlayerView playerView;
    public final TextView infoText;

    public VideoViewHolder(View itemView, ZoomImageView imageView, PlayerView playerView, TextView infoText) {
        super(itemView);
        this.imageView = imageView;
        this.playerView = playerView;
        this.infoText = infoText;
    }
}
