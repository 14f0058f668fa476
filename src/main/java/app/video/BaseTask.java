package app.video;

/** The base of task and listener classes. */
public class BaseTask {
}
