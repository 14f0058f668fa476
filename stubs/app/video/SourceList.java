// Stand-in for a Kotlin list-backed sequence (renamed): the items a cursor walks.
package app.video;

import java.util.List;

public class SourceList {
    public final List<?> items;

    public SourceList(List<?> items) {
        this.items = items;
    }
}
