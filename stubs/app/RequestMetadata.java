// Stand-in for Media3's MediaItem.RequestMetadata: the (empty) request metadata the app passes.
package app;

public final class RequestMetadata {

    public static final RequestMetadata EMPTY = new RequestMetadata();

    private RequestMetadata() {
    }
}
