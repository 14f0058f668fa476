package app.video;

/** One stream a page offers, with its size and label. */
public class StreamCandidate {
    public String url;
    public String spec;
    public String label;
    public int width;
    public int height;
    public int bitrate;
}
