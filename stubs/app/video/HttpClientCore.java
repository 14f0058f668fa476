// Stand-in for Media3's MaskingMediaSource (renamed): wraps a source and shows a timeline until the source gives one.
package app.video;

public class HttpClientCore {
    public final ClientConfig source;
    public final boolean useLazyPreparation;
    /** The timeline shown for the source: empty until the source reports its own. */
    public CallState o = CallState.EMPTY;

    public HttpClientCore(ClientConfig source, boolean useLazyPreparation) {
        this.source = source;
        this.useLazyPreparation = useLazyPreparation;
    }
}
