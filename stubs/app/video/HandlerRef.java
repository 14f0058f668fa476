// Stand-in for a library reference holder (renamed) that keeps the handler it was made for.
package app.video;

public final class HandlerRef {
    public final Object owner;

    public HandlerRef(Object owner) {
        this.owner = owner;
    }
}
