/*
 * Abstract subtype of BaseTask that adds no members of its own.
 */
package app.video;

public abstract class AbstractBaseWrapper extends BaseTask {
}
