// Stand-in for RecyclerView's DiffUtil.Callback over RecordAdapter's download lists (renamed); the
// shipped build also used this class as a small result holder for two parsers (lists, data, error).
package app.video;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Unlike RecyclerView's DiffUtil.Callback, which is abstract and leaves every comparison to a
 * subclass, this stub compares the lists itself: download items by id and by the fields their rows
 * show, and other items by equals.
 */
public class DiffCallback {
    public Object adapter;
    public List oldItems;
    public List newItems;

    public ArrayList first;
    public ArrayList second;
    public ArrayList third;
    public int kind;

    public Object data;
    public String error;
    public String sourceUrl;

    public DiffCallback(Object adapter, List oldItems, List newItems) {
        this.adapter = adapter;
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    public DiffCallback(ArrayList first, ArrayList second, ArrayList third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    public DiffCallback(Object data) {
        this.data = data;
    }

    public int getOldListSize() {
        return oldItems.size();
    }

    public int getNewListSize() {
        return newItems.size();
    }

    /** Same download: equal ids (items without an id are compared as a whole). */
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        Object a = oldItems.get(oldPosition);
        Object b = newItems.get(newPosition);
        if (a instanceof DownloadItem && b instanceof DownloadItem) {
            String idA = ((DownloadItem) a).getId();
            String idB = ((DownloadItem) b).getId();
            return idA != null ? idA.equals(idB) : a == b;
        }
        return Objects.equals(a, b);
    }

    /** Same row content: what a download row shows is unchanged. */
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        Object a = oldItems.get(oldPosition);
        Object b = newItems.get(newPosition);
        if (a instanceof DownloadItem && b instanceof DownloadItem) {
            DownloadItem x = (DownloadItem) a;
            DownloadItem y = (DownloadItem) b;
            return x.getProgress() == y.getProgress()
                    && Objects.equals(x.getStatus(), y.getStatus())
                    && Objects.equals(x.getTitle(), y.getTitle())
                    && Objects.equals(x.getPlatform(), y.getPlatform())
                    && Objects.equals(x.getType(), y.getType())
                    && Objects.equals(x.getOutputPath(), y.getOutputPath())
                    && Objects.equals(x.getOutputUri(), y.getOutputUri())
                    && Objects.equals(x.getErrorMessage(), y.getErrorMessage())
                    && x.getCreateTime() == y.getCreateTime();
        }
        return Objects.equals(a, b);
    }
}
