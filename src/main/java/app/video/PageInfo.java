package app.video;

/** What a video page says about its video. */
public class PageInfo {
    public String url;
    public String videoId;
    public String title;
    public String coverUrl;
    public boolean alt;
}
