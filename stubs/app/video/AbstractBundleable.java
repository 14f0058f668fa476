// Stand-in for Media3's Rating (renamed): base of the ratings, with the key of the rating type.
package app.video;

public abstract class AbstractBundleable extends BundleObject {
    public static final String FIELD_TYPE = Integer.toString(0, 36);

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();
}
