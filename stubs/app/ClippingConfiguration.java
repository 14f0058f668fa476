// Stand-in for Media3's MediaItem.ClippingConfiguration: the played part of an item (end = Long.MIN_VALUE: to the end).
package app;

public final class ClippingConfiguration {

    public final long startPositionMs;
    public final long endPositionMs;

    public ClippingConfiguration(ClippingBuilder builder) {
        startPositionMs = builder.startPositionMs;
        endPositionMs = builder.endPositionMs;
    }
}
