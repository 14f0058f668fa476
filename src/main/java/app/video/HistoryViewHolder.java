package app.video;

import android.view.View;

/** A row of the parse history list (item_history). */
public final class HistoryViewHolder extends BaseViewHolder {
    public HistoryViewHolder(View itemView) {
        super(itemView);
    }
}
