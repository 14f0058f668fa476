/*
 * Queues tasks under one lock and hands them to a worker executor one at a time. execute wraps
 * each task in a DispatchRunnable and dispatches at once only when current is null, and
 * scheduleNext moves the next queued task into current.
 */
package app.video;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

// Hands queued tasks to the delegate one at a time
public final class SerialExecutor implements Executor {
    /**
     * Stays non-null until scheduleNext runs again; while it is set, execute only enqueues, so
     * scheduleNext must follow each finished task.
     */
    public Runnable current;
    public final Executor delegate;
    public final Object lock = new Object();
    public final ArrayDeque tasks = new ArrayDeque();

    public SerialExecutor(WorkerExecutor workerExecutor) {
        this.delegate = workerExecutor;
    }

    public final void scheduleNext() {
        synchronized (this.lock) {
            // On an empty queue poll gives null, which resets current so the next execute
            // dispatches immediately.
            Runnable runnable = (Runnable) this.tasks.poll();
            this.current = runnable;
            if (runnable != null) {
                this.delegate.execute(runnable);
            }
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        synchronized (this.lock) {
            this.tasks.add(new DispatchRunnable(this, 0, runnable));
            if (this.current == null) {
                scheduleNext();
            }
        }
    }
}
