/*
 * Immutable holder that groups a request, its options and an integer timeout into one value.
 */
package app.video;

public final class RequestBundle {
    public final HoverPopupWindow request;
    public final MenuWrapper options;
    public final int timeout;

    public RequestBundle(HoverPopupWindow request, MenuWrapper options, int timeout) {
        this.request = request;
        this.options = options;
        this.timeout = timeout;
    }
}
