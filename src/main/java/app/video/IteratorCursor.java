/*
 * Wraps an iterator together with the object it came from. Mode 0 pairs it with a Source, and mode
 * 1 takes it from a SourceList's items.
 */
package app.video;

import java.util.Iterator;

public final class IteratorCursor extends BaseCursor {
    public final int mode;

    public final Object source;

    public final Iterator iterator;

    public IteratorCursor(Iterator it, Source source) {
        this.mode = 0;
        this.iterator = it;
        this.source = source;
    }

    public IteratorCursor(SourceList list) {
        this.mode = 1;
        this.source = list;
        this.iterator = list.items.iterator();
    }
}
