// Stand-in for Media3's SingleSampleMediaPeriod (renamed): the one sample, its format and its loader.
package app.video;

public class MediaLoader {
    public final MediaEventDispatcher dispatcher;
    public final Format format;
    public final Loader loader = new Loader();
    public boolean hasSamples;
    public boolean released;
    public byte[] sampleData;
    public int sampleSize;

    public MediaLoader(Format format, MediaEventDispatcher dispatcher) {
        this.format = format;
        this.dispatcher = dispatcher;
    }
}
