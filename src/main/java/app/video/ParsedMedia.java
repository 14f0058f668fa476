package app.video;

import java.util.ArrayList;

/** The media of one post as a page describes it. */
public class ParsedMedia {
    public String url;
    public String coverUrl;
    public int width;
    public int height;
    public int duration;
    public ArrayList<String> images;
}
