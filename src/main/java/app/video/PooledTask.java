/*
 * Returns itself to its TaskPool on release. Under the pool lock it clears its flags, timestamp
 * and delegate, pushes itself onto the available array, and wakes one waiter when the queue is not
 * empty.
 */
package app.video;

public final class PooledTask extends OffsetSource {
    public final TaskPool owner;

    public PooledTask(TaskPool owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void release() {
        TaskPool taskPool = this.owner;
        synchronized (taskPool.lock) {
            this.flags = 0;
            this.timestamp = 0L;
            this.delegate = null;
            int n = taskPool.availableCount;
            taskPool.availableCount = n + 1;
            taskPool.availableTasks[n] = this;
            if (!taskPool.queue.isEmpty() && taskPool.availableCount > 0) {
                taskPool.lock.notify();
            }
        }
    }
}
