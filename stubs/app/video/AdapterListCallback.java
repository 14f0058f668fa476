// Stand-in for RecyclerView's AdapterListUpdateCallback (renamed): hands list updates to the adapter.
package app.video;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike RecyclerView's class, this stub implements no ListUpdateCallback, so it can't be passed
 * as one.
 */
public final class AdapterListCallback {
    public final RecyclerView.Adapter adapter;

    public AdapterListCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void onInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position, count, payload);
    }
}
