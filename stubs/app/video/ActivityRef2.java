// Stand-in for a library reference holder (renamed) that keeps the handler it was made for.
package app.video;

public final class ActivityRef2 {
    public final Object owner;

    public ActivityRef2(Object owner) {
        this.owner = owner;
    }
}
