/*
 * Pairs an Android Context with a Boolean that stays null until it is assigned.
 */
package app.video;

import android.content.Context;

public final class ContextHolder {
  public final Context context;
  public Boolean cachedFlag;
  public ContextHolder(Context context) {
    this.context = context;
  }
}
