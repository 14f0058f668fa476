package app.video;

import java.util.ArrayList;

/** What a page extraction found: the chosen video address and the list of qualities. */
public class ExtractResult {
    public String videoUrl;
    public ArrayList qualityList;
}
