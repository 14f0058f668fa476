package app.video;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.galtenix.parser.R;
import com.galtenix.parser.view.ParseResultActivity;

/**
 * Hears the load of a cover. On the result screen, a cover that fails with the site's headers is
 * tried once more as a plain link, then the result's backup cover is tried. In the history list a
 * cover that fails (cover links expire) makes the row fetch a fresh one.
 */
public final class CoverLoadListener implements RequestListener {
    public final RecordAdapter adapter;
    public final HistoryItem item;

    public final ParseResultActivity activity;
    public final String coverUrl;
    public final VideoInfo result;
    public final boolean withHeaders;
    public final String backupUrl;

    public CoverLoadListener(RecordAdapter adapter, HistoryItem item) {
        this.adapter = adapter;
        this.item = item;
        this.activity = null;
        this.coverUrl = null;
        this.result = null;
        this.withHeaders = false;
        this.backupUrl = null;
    }

    public CoverLoadListener(ParseResultActivity activity, String coverUrl, VideoInfo result, boolean withHeaders,
            String backupUrl) {
        this.adapter = null;
        this.item = null;
        this.activity = activity;
        this.coverUrl = coverUrl;
        this.result = result;
        this.withHeaders = withHeaders;
        this.backupUrl = backupUrl;
    }

    @Override
    public boolean onLoadFailed(Exception e, Object model, ImageView target, boolean isFirstResource) {
        if (adapter != null) {
            if (item != null) {
                adapter.fetchCover(item);
            }
            return false;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        String next = null;
        String nextBackup = null;
        if (withHeaders) {
            next = coverUrl;
            nextBackup = backupUrl;
        } else if (!ParseResultActivity.isBlank(backupUrl) && !backupUrl.trim().equals(coverUrl)) {
            next = backupUrl.trim();
        }
        if (next == null) {
            return false;
        }
        Glide.with(activity).load(next)
                .listener(new CoverLoadListener(activity, next, result, false, nextBackup))
                .placeholder(R.color.gray_light)
                .error(R.color.gray_light)
                .fitCenter()
                .into(activity.coverImage);
        return true;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, ImageView target, boolean isFirstResource) {
        return false;
    }
}
