// Stand-in for Media3's CompositeMediaSource (renamed): keeps the latest timeline of each child source.
package app.video;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dispatcher {
    public final Map<Object, CallState> childTimelines = new LinkedHashMap<>();

    public void dispatch(Object childId, Object childSource, CallState timeline) {
        childTimelines.put(childId, timeline);
    }
}
