/*
 * Rebuilds a BundleObject from a Bundle; RatingState.CREATOR implements it.
 */
package app.video;

import android.os.Bundle;

public interface BundleFactory {
  BundleObject fromBundle(Bundle bundle);
}
