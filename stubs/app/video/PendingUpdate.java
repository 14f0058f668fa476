// Stand-in for AndroidX DiffUtil's PostponedUpdate (renamed): a move waiting for its other end.
package app.video;

public class PendingUpdate {
    public int posInOwnerList;
    public int currentPosition;
    public boolean removal;

    public PendingUpdate(int posInOwnerList, int currentPosition, boolean removal) {
        this.posInOwnerList = posInOwnerList;
        this.currentPosition = currentPosition;
        this.removal = removal;
    }
}
