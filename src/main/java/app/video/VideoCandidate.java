package app.video;

/** A video found in a page, with its cover. */
public class VideoCandidate {
    public String url;
    public String cover;
}
