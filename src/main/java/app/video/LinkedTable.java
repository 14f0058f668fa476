/*
 * Abstract base giving subclasses one shared, insertion-ordered map of entries.
 */
package app.video;

import java.util.LinkedHashMap;

public abstract class LinkedTable {

    public final LinkedHashMap entries = new LinkedHashMap<>();
}
