/*
 * Removes a global layout listener from the given view tree observer with one static call.
 */
package app.video;

import android.view.ViewTreeObserver;

public abstract class ViewTreeHelper {
  public static void removeLayoutListener(
      ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
    observer.removeOnGlobalLayoutListener(listener);
  }
}
