// Stand-in for Material's R.styleable.ShapeAppearance / ShapeAppearanceOverlay (renamed). The app
// declares none of Material's shape attributes, so the arrays name no attribute (0) and every
// lookup through them falls back to its default.
package app.video;

public final class Styleable {
    public static final int[] SHAPE_APPEARANCE = new int[10];
    public static final int[] SHAPE_APPEARANCE_OVERLAY = new int[2];

    private Styleable() {
    }
}
