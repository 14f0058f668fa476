/*
 * Holds the views shared by a download or history list row: a check box, cover image, title,
 * platform and time text. The constructor only passes the row view to RecyclerView and sets none
 * of these fields, so they stay null until something else assigns them.
 */
package app.video;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the download or history list. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public CheckBox checkBox;
    public ImageView cover;
    public TextView title;
    public TextView platform;
    public TextView time;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
