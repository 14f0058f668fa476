// Stand-in for Media3's Subtitle (renamed): cues indexed by time.
package app.video;

import java.util.List;

public interface OffsetIndex {
    int indexOf(long timeUs);

    List getEntries(long timeUs);

    long getTimeAt(int index);

    int getSize();
}
