// Stand-in for RecyclerView's DiffUtil.Snake (renamed): a path segment of the diff, maybe with one edit.
package app.video;

public final class DiffSnake {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public boolean reverse;

    /** The length of the diagonal (matching run) in this snake. */
    public int diagonalSize() {
        return Math.min(endX - startX, endY - startY);
    }
}
