// Stand-in for Media3's BaseRenderer (renamed): reads samples from the stream it is given.
package app.video;

public abstract class BaseRenderer {
    public final int trackType;
    public final EventHolder formatHolder = new EventHolder();
    public SampleStream stream;
    public long lastResetPositionUs;

    public BaseRenderer(int trackType) {
        this.trackType = trackType;
    }

    /** Packs format support, adaptive support, tunneling support and decoder support into one int. */
    public static int create(int formatSupport, int adaptiveSupport, int tunnelingSupport, int decoderSupport) {
        return formatSupport | adaptiveSupport | tunnelingSupport | decoderSupport;
    }

    /** Attaches the stream and its formats; the renderer reads from it from then on. */
    public final void replaceStream(Format[] formats, SampleStream stream, long startPositionUs, long offsetUs) {
        this.stream = stream;
        onStreamChanged(formats, startPositionUs, offsetUs);
    }

    public final void resetPosition(long positionUs) {
        lastResetPositionUs = positionUs;
        onPositionReset(positionUs, false);
    }

    /** Reads from the attached stream; -3 (nothing read) while there is none. */
    public final int readSource(EventHolder holder, DecoderInputBuffer buffer, int flags) {
        if (stream == null) {
            return -3;
        }
        return stream.readData(holder, buffer, flags);
    }

    public abstract String getName();

    public abstract boolean isEnded();

    public abstract boolean isReady();

    public abstract int supportsFormat(Format format);

    public abstract void render(long positionUs, long elapsedRealtimeUs);

    public void onDisabled() {
    }

    public void onPositionReset(long positionUs, boolean joining) {
    }

    public void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) {
    }
}
