// Stand-in for RecyclerView's DiffUtil.DiffResult (renamed): marks every old and new position as
// unchanged, changed, moved or missing, from the diagonals the diff found.
package app.video;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class DiffResult {
    /** Status flags; the matching position is stored above FLAG_OFFSET bits. */
    private static final int FLAG_NOT_CHANGED = 1;
    private static final int FLAG_CHANGED = 2;
    private static final int FLAG_MOVED_CHANGED = 4;
    private static final int FLAG_MOVED_NOT_CHANGED = 8;
    private static final int FLAG_OFFSET = 4;

    public final DiffCallback callback;
    public final ArrayList diagonals;
    public final int[] oldStatuses;
    public final int[] newStatuses;
    public final int oldSize;
    public final int newSize;

    public DiffResult(DiffCallback callback, ArrayList diagonals, int[] oldStatuses, int[] newStatuses) {
        this.callback = callback;
        this.diagonals = diagonals;
        this.oldStatuses = oldStatuses;
        this.newStatuses = newStatuses;
        Arrays.fill(oldStatuses, 0);
        Arrays.fill(newStatuses, 0);
        this.oldSize = callback.getOldListSize();
        this.newSize = callback.getNewListSize();
        addEdgeDiagonals();
        markMatches();
        markMoves();
    }

    /** A zero-size diagonal at the start (unless one starts at 0,0) and one at the end of both lists. */
    private void addEdgeDiagonals() {
        DiffOperation first = diagonals.isEmpty() ? null : (DiffOperation) diagonals.get(0);
        if (first == null || first.x != 0 || first.y != 0) {
            diagonals.add(0, new DiffOperation(0, 0, 0));
        }
        diagonals.add(new DiffOperation(oldSize, newSize, 0));
    }

    private void markMatches() {
        for (Object o : diagonals) {
            DiffOperation diagonal = (DiffOperation) o;
            for (int i = 0; i < diagonal.size; i++) {
                int oldPos = diagonal.x + i;
                int newPos = diagonal.y + i;
                int flag = callback.areContentsTheSame(oldPos, newPos) ? FLAG_NOT_CHANGED : FLAG_CHANGED;
                oldStatuses[oldPos] = (newPos << FLAG_OFFSET) | flag;
                newStatuses[newPos] = (oldPos << FLAG_OFFSET) | flag;
            }
        }
    }

    /** An old item off every diagonal that is the same item as a new one off every diagonal has moved. */
    private void markMoves() {
        for (int oldPos = 0; oldPos < oldSize; oldPos++) {
            if (oldStatuses[oldPos] != 0) {
                continue;
            }
            for (int newPos = 0; newPos < newSize; newPos++) {
                if (newStatuses[newPos] == 0 && callback.areItemsTheSame(oldPos, newPos)) {
                    int flag = callback.areContentsTheSame(oldPos, newPos) ? FLAG_MOVED_NOT_CHANGED : FLAG_MOVED_CHANGED;
                    oldStatuses[oldPos] = (newPos << FLAG_OFFSET) | flag;
                    newStatuses[newPos] = (oldPos << FLAG_OFFSET) | flag;
                    break;
                }
            }
        }
    }

    /**
     * Takes the postponed update for the given position and kind out of the queue, and shifts the
     * updates queued after it by the item that now moves.
     */
    public static PendingUpdate takeMatching(ArrayDeque postponed, int position, boolean removal) {
        PendingUpdate match = null;
        Iterator it = postponed.iterator();
        while (it.hasNext()) {
            PendingUpdate update = (PendingUpdate) it.next();
            if (update.posInOwnerList == position && update.removal == removal) {
                match = update;
                it.remove();
                break;
            }
        }
        while (it.hasNext()) {
            PendingUpdate update = (PendingUpdate) it.next();
            if (removal) {
                update.currentPosition--;
            } else {
                update.currentPosition++;
            }
        }
        return match;
    }
}
