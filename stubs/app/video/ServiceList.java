// Stand-in for Media3's SpliceScheduleCommand (renamed): the list of scheduled splice events.
package app.video;

import java.util.Collections;
import java.util.List;

public final class ServiceList extends SectionData {
    public final List<ServiceEntry> events;

    public ServiceList(List<ServiceEntry> events) {
        this.events = Collections.unmodifiableList(events);
    }
}
