/*
 * Holds a rating state that is either unrated or rated with a thumbs-up flag, and converts it to
 * and from an Android Bundle. toBundle writes a type value of 0 along with both flags, and CREATOR
 * reads the flags back. The two key strings are the base-36 forms of 1 and 2, that is "1" and "2".
 */
package app.video;

import android.os.Bundle;

import java.util.Arrays;

public final class RatingState extends AbstractBundleable {
    static {
        // Makes sure MathUtil is initialized before the keys below.
        int sdkInt = MathUtil.SDK_INT;
    }

    public static final String FIELD_RATED = Integer.toString(1, 36);
    public static final String FIELD_THUMBS_UP = Integer.toString(2, 36);

    public static final BundleFactory CREATOR =
            new BundleFactory() {
                @Override
                public BundleObject fromBundle(Bundle bundle) {
                    boolean rated = bundle.getBoolean(FIELD_RATED);
                    // When rated is false or absent, the thumbs-up entry is ignored and an unrated
                    // state comes back.
                    if (rated) {
                        return new RatingState(bundle.getBoolean(FIELD_THUMBS_UP));
                    } else {
                        return new RatingState();
                    }
                }
            };

    public final boolean rated;
    public final boolean thumbsUp;

    public RatingState() {
        this.rated = false;
        this.thumbsUp = false;
    }

    public RatingState(boolean thumbsUp) {
        this.rated = true;
        this.thumbsUp = thumbsUp;
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(FIELD_TYPE, 0);
        bundle.putBoolean(FIELD_RATED, this.rated);
        bundle.putBoolean(FIELD_THUMBS_UP, this.thumbsUp);
        return bundle;
    }

    @Override
    public final boolean equals(Object o) {
        // Equality and hashCode both use only rated and thumbsUp, so equal states hash alike.
        if (!(o instanceof RatingState)) {
            return false;
        }
        RatingState ratingState = (RatingState) o;
        return this.thumbsUp == ratingState.thumbsUp && this.rated == ratingState.rated;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.rated), Boolean.valueOf(this.thumbsUp)});
    }

}
