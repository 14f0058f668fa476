/*
 * Abstract BaseTask subclass that adds no members of its own.
 */
package app.video;

public abstract class ListenerBase extends BaseTask {
}
