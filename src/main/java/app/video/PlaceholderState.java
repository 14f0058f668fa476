/*
 * BaseState subclass with no members of its own beyond a no-argument constructor.
 */
package app.video;

public final class PlaceholderState extends BaseState {
    public PlaceholderState() {
        super();
    }
}
