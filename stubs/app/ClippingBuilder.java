// Stand-in for Media3's MediaItem.ClippingConfiguration.Builder: start and end of the played part.
package app;

public final class ClippingBuilder {

    public long startPositionMs;
    public long endPositionMs = Long.MIN_VALUE;
}
