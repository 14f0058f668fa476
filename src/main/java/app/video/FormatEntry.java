package app.video;

/** One format of a shared video: its spec key, address, size in bytes and resolution. */
public class FormatEntry {
    public String spec;
    public String url;
    public long size;
    public int quality;
}
