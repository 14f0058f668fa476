/*
 * Base for list holders that adds a set of selected items without duplicates, kept in insertion
 * order.
 */
package app.video;

import java.util.LinkedHashSet;

public abstract class SelectionHolder extends ListHolderBase {

    public final LinkedHashSet selectedItems = new LinkedHashSet();
}
