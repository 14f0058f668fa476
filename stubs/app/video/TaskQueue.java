// Stand-in for a queue of pending tasks (renamed): drain runs them in order.
package app.video;

import java.util.ArrayDeque;

public class TaskQueue {
    public final ArrayDeque tasks = new ArrayDeque();

    public void drain() {
        Runnable task;
        while ((task = (Runnable) tasks.poll()) != null) {
            task.run();
        }
    }
}
