package app.video;

import android.view.View;
import android.widget.TextView;

/** A row of the download list (item_download_record). */
public final class RecordViewHolder extends BaseViewHolder {
    public TextView typeTag;
    public TextView fileSize;
    public TextView progress;

    public RecordViewHolder(View itemView) {
        super(itemView);
    }
}
