// Stand-in for RecyclerView's DiffUtil.Range (renamed): a part of the old and new lists still to compare.
package app.video;

public final class DiffRange {
    public int oldStart;
    public int oldEnd;
    public int newStart;
    public int newEnd;

    public int oldSize() {
        return oldEnd - oldStart;
    }

    public int newSize() {
        return newEnd - newStart;
    }
}
