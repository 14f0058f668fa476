package app.video;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** The list adapter base of the download and history lists: rows are made by {@link #onCreateViewHolder(RecyclerView)}. */
public abstract class TaskRunner extends RecyclerView.Adapter<BaseViewHolder> {

    public abstract BaseViewHolder onCreateViewHolder(RecyclerView parent);

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder((RecyclerView) parent);
    }
}
