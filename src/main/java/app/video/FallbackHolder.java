/*
 * RequestBodies subclass that only passes 9 to its superclass constructor.
 */
package app.video;

public class FallbackHolder extends RequestBodies {
    public FallbackHolder() {
        super(9);
    }

}
