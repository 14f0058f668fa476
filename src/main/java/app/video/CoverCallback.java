package app.video;

import com.galtenix.parser.controller.HistoryController;

/** A history row without a cover: the re-parse's cover is stored for the entry and the row shows it. */
public final class CoverCallback implements ParseCallback {
    public final RecordAdapter adapter;
    public final long id;
    public final HistoryItem item;

    public CoverCallback(RecordAdapter adapter, long id, HistoryItem item) {
        this.adapter = adapter;
        this.id = id;
        this.item = item;
    }

    @Override
    public final void onResult(VideoInfo result) {
        String cover = result != null ? result.getCoverUrl() : null;
        if (cover == null || cover.trim().isEmpty()) {
            return;
        }
        new HistoryController(adapter.context).updateCoverUrl(id, cover);
        item.setCoverUrl(cover.trim());
        int position = adapter.items != null ? adapter.items.indexOf(item) : -1;
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    /** The re-parse failed: the row stays without a cover and is not asked for again. */
    @Override
    public final void onSuccess(String message) {
    }

    @Override
    public final void onFailure() {
    }
}
