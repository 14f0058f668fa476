// Stand-in for Material's MaterialShapeUtils (renamed): the corner and edge treatments of a shape.
package app.video;

public final class SectionFactory {
    private SectionFactory() {
    }

    /** Every corner family gets the default corner treatment here. */
    @SuppressWarnings("unchecked")
    public static <T> T createCorner(int cornerFamily) {
        return (T) new DefaultSectionParser();
    }

    public static RequestBodies createEdge() {
        return new RequestBodies();
    }
}
