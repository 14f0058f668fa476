package app.video;

/** A link found in a page. */
public class ParsedLink {
    public String url;
}
