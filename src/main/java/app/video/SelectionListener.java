package app.video;

import android.widget.CompoundButton;

import com.galtenix.parser.view.DownloadManagerActivity;
import com.galtenix.parser.view.ParseHistoryActivity;

import java.io.Serializable;

/** A row's checkbox in edit mode: 0 the download list, 1 the parse history. */
public final class SelectionListener implements CompoundButton.OnCheckedChangeListener {
    public final BaseActivity activity;
    public final Serializable item;
    public final int kind;

    public SelectionListener(BaseActivity activity, Serializable item, int kind) {
        this.activity = activity;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (kind == 0) {
            DownloadManagerActivity activity = (DownloadManagerActivity) this.activity;
            String id = ((DownloadItem) item).getId();
            if (id == null) {
                return;
            }
            if (checked) {
                activity.selectedIds.add(id);
            } else {
                activity.selectedIds.remove(id);
            }
            activity.updateSelectionUi();
            boolean all = activity.downloads != null && !activity.downloads.isEmpty() && activity.selectedIds.size() == activity.downloads.size();
            activity.selectAllButton.setText(all ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
            return;
        }
        ParseHistoryActivity activity = (ParseHistoryActivity) this.activity;
        Long id = ((HistoryItem) item).getId();
        if (checked) {
            activity.selectedItems.add(id);
        } else {
            activity.selectedItems.remove(id);
        }
        activity.updateSelectionUi();
        boolean all = activity.historyList != null && !activity.historyList.isEmpty() && activity.selectedItems.size() == activity.historyList.size();
        activity.selectAllButton.setText(all ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
    }
}
