/*
 * Static helpers that pass content-change types straight to and from an AccessibilityEvent, adding
 * no logic of their own.
 */
package app.video;

import android.view.accessibility.AccessibilityEvent;

public abstract class AccessibilityEventCompat {
    public static int getContentChangeTypes(AccessibilityEvent event) {
        return event.getContentChangeTypes();
    }

    public static void setContentChangeTypes(AccessibilityEvent event, int types) {
        event.setContentChangeTypes(types);
    }
}
