// Stand-in for RecyclerView's DiffUtil.Diagonal (renamed): a run of matching items at (x, y).
package app.video;

public final class DiffOperation {
    public final int x;
    public final int y;
    public final int size;

    public DiffOperation(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
