// Stand-in for RecyclerView's BatchingListUpdateCallback (renamed): merges runs of the same update.
package app.video;

/**
 * Unlike RecyclerView's class, this stub implements no ListUpdateCallback, so it fits no parameter
 * typed as one.
 */
public final class BatchingUpdateCallback {
    private static final int NONE = 0;
    private static final int ADD = 1;
    private static final int REMOVE = 2;
    private static final int CHANGE = 3;

    public final AdapterListCallback wrapped;
    private int lastType = NONE;
    private int lastPosition = -1;
    private int lastCount = -1;
    private Object lastPayload;

    public BatchingUpdateCallback(AdapterListCallback wrapped) {
        this.wrapped = wrapped;
    }

    public void dispatchLastEvent() {
        switch (lastType) {
            case ADD:
                wrapped.onInserted(lastPosition, lastCount);
                break;
            case REMOVE:
                wrapped.onRemoved(lastPosition, lastCount);
                break;
            case CHANGE:
                wrapped.onChanged(lastPosition, lastCount, lastPayload);
                break;
            default:
                break;
        }
        lastPayload = null;
        lastType = NONE;
    }

    public void onInserted(int position, int count) {
        if (lastType == ADD && position >= lastPosition && position <= lastPosition + lastCount) {
            lastCount += count;
            lastPosition = Math.min(position, lastPosition);
            return;
        }
        dispatchLastEvent();
        lastPosition = position;
        lastCount = count;
        lastType = ADD;
    }

    public void onRemoved(int position, int count) {
        if (lastType == REMOVE && lastPosition >= position && lastPosition <= position + count) {
            lastCount += count;
            lastPosition = position;
            return;
        }
        dispatchLastEvent();
        lastPosition = position;
        lastCount = count;
        lastType = REMOVE;
    }

    public void onMoved(int fromPosition, int toPosition) {
        dispatchLastEvent();
        wrapped.onMoved(fromPosition, toPosition);
    }

    public void onChanged(int position, int count, Object payload) {
        if (lastType == CHANGE
                && !(position > lastPosition + lastCount || position + count < lastPosition || lastPayload != payload)) {
            int end = Math.max(lastPosition + lastCount, position + count);
            lastPosition = Math.min(position, lastPosition);
            lastCount = end - lastPosition;
            return;
        }
        dispatchLastEvent();
        lastPosition = position;
        lastCount = count;
        lastPayload = payload;
        lastType = CHANGE;
    }
}
