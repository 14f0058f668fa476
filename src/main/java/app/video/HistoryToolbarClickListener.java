package app.video;

import android.view.View;

import com.galtenix.parser.view.ParseHistoryActivity;

/** ParseHistoryActivity's toolbar: 0 back, 1 edit, 2 cancel editing, 3 select all / none, 4 delete the selected rows. */
public final class HistoryToolbarClickListener implements View.OnClickListener {
    public final ParseHistoryActivity activity;
    public final int kind;

    public HistoryToolbarClickListener(ParseHistoryActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.enterEditMode();
                return;
            case 2:
                activity.exitEditMode();
                return;
            case 3: {
                boolean all = !activity.historyList.isEmpty() && activity.selectedItems.size() == activity.historyList.size();
                activity.selectedItems.clear();
                if (!all) {
                    for (Object item : activity.historyList) {
                        activity.selectedItems.add(((HistoryItem) item).getId());
                    }
                }
                activity.updateSelectionUi();
                activity.selectAllButton.setText(all ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                return;
            }
            default: {
                if (activity.selectedItems.isEmpty()) {
                    return;
                }
                int removed = activity.historyStore.removeByIds(activity.selectedItems);
                activity.exitEditMode();
                activity.loadHistory();
                UiUtils.showToast(activity, StringDecoder.decode("", "") + removed);
            }
        }
    }
}
