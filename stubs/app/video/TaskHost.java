// Stand-in for the owner of a task queue (renamed).
package app.video;

public class TaskHost {
    public final TaskQueue taskQueue = new TaskQueue();
}
