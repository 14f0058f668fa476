// Stand-in for Material's ShapeAppearanceModel.Builder (renamed): the corners and edges of a shape being built.
package app.video;

public class ShapeAppearanceModel {
    public BaseSectionParser topLeftCorner;
    public BaseSectionParser topRightCorner;
    public BaseSectionParser bottomLeftCorner;
    public BaseSectionParser bottomRightCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public CornerSize bottomRightCornerSize;
    public RequestBodies topEdge;
    public RequestBodies rightEdge;
    public RequestBodies bottomEdge;
    public RequestBodies leftEdge;

    public ShapeAppearanceModel() {
    }

    public ShapeAppearanceModel(int unused) {
    }

    /** Material reads a legacy size from rounded/cut corner treatments here; these corners carry none. */
    public static void normalizeCorner(BaseSectionParser corner) {
    }
}
