/*
 * Static wrappers that pass the maximum horizontal and vertical scroll offsets of an
 * AccessibilityRecord straight through, reading or writing them unchanged; the class is abstract
 * and holds only static methods.
 */
package app.video;

import android.view.accessibility.AccessibilityRecord;

public abstract class AccessibilityScrollUtil {
    public static int getMaxScrollX(AccessibilityRecord record) {
        return record.getMaxScrollX();
    }

    public static int getMaxScrollY(AccessibilityRecord record) {
        return record.getMaxScrollY();
    }

    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollRegion) {
        record.setMaxScrollX(maxScrollRegion);
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollRegion) {
        record.setMaxScrollY(maxScrollRegion);
    }
}
