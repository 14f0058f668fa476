/*
 * Immutable key made of a non-empty string, two KeyPart values and two ints, with equals and
 * hashCode both covering all five fields so that equal keys hash alike.
 */
package app.video;

import android.text.TextUtils;

public final class CacheKey {
    public final String key;
    public final KeyPart primaryValue;
    public final KeyPart secondaryValue;
    public final int firstIndex;
    public final int secondIndex;

    public CacheKey(String key, KeyPart primaryValue, KeyPart secondaryValue, int firstIndex, int secondIndex) {
        // At least one index must be zero: (3, 0) passes this check, (3, 2) does not.
        JsonHelper.checkArgument(firstIndex == 0 || secondIndex == 0);
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
        this.key = key;
        this.primaryValue = primaryValue;
        // Calling getClass makes a null secondaryValue fail here with NullPointerException.
        secondaryValue.getClass();
        this.secondaryValue = secondaryValue;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            if (obj != null && CacheKey.class == obj.getClass()) {
                CacheKey cacheKey = (CacheKey) obj;
                if (this.firstIndex != cacheKey.firstIndex || this.secondIndex != cacheKey.secondIndex || !this.key.equals(cacheKey.key) || !this.primaryValue.equals(cacheKey.primaryValue) || !this.secondaryValue.equals(cacheKey.secondaryValue)) {
                    z = false;
                }
            } else {
                return false;
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // Folds firstIndex, secondIndex, key, primaryValue and secondaryValue in that order with
        // multiplier 31, starting from 527 (17 × 31), over the same fields equals compares.
        return this.secondaryValue.hashCode() + ((this.primaryValue.hashCode() + ((this.key.hashCode() + (((527 + this.firstIndex) * 31 + this.secondIndex) * 31)) * 31)) * 31);
    }
}
