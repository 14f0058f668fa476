/*
 * Holds the four corner treatments, four corner sizes and four edge treatments of a shape, and
 * builds ShapeAppearanceModel instances. fromAttributes reads a style id and an overlay id from
 * view attributes and hands them to fromStyle. fromStyle layers those themes over the context,
 * reads the corner family and size for each corner with whole-shape fallbacks, and fills a new
 * model. readCornerSize turns a dimension into an absolute pixel size and a fraction into a
 * relative size. isRoundRect tests the instance's parts for a plain rounded rectangle, and
 * toBuilder moves all twelve parts into a model.
 */
package app.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class ShapeAppearanceFactory {

    /**
     * The no-argument constructor fills every part, while the int constructor leaves them all
     * null.
     */
    public BaseSectionParser bottomLeftCorner;
    public CornerSize bottomLeftCornerSize;

    public BaseSectionParser bottomRightCorner;
    public CornerSize bottomRightCornerSize;
    public RequestBodies bottomEdge;

    public RequestBodies leftEdge;

    public RequestBodies rightEdge;

    public BaseSectionParser topLeftCorner;
    public CornerSize topLeftCornerSize;

    public BaseSectionParser topRightCorner;

    public CornerSize topRightCornerSize;

    public RequestBodies topEdge;

    /**
     * Starts with DefaultSectionParser corners, zero absolute sizes and edges from
     * SectionFactory.createEdge.
     */
    public ShapeAppearanceFactory() {
        this.topLeftCorner = new DefaultSectionParser();
        this.topRightCorner = new DefaultSectionParser();
        this.bottomLeftCorner = new DefaultSectionParser();
        this.bottomRightCorner = new DefaultSectionParser();
        this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.topEdge = SectionFactory.createEdge();
        this.rightEdge = SectionFactory.createEdge();
        this.bottomEdge = SectionFactory.createEdge();
        this.leftEdge = SectionFactory.createEdge();
    }

    /**
     * The overlay theme, when nonzero, is layered over resId, so its values take precedence. The
     * TypedArray is recycled in the finally block even when reading throws.
     */
    public static ShapeAppearanceModel fromStyle(Context context, int resId, int overlayResId, AbsoluteCornerSize s) {
        ContextThemeWrapper parentContext = new ContextThemeWrapper(context, resId);
        Context wrappedContext = overlayResId != 0 ? new ContextThemeWrapper(parentContext, overlayResId) : parentContext;
        TypedArray styledAttributes = wrappedContext.obtainStyledAttributes(Styleable.SHAPE_APPEARANCE);
        try {
            // Index 0 is the whole-shape family and is the default for indices 3, 4, 2 and 1,
            // which are the top-left, top-right, bottom-left and bottom-right families. When
            // nothing is set, the family is 0.
            int cornerFamily = styledAttributes.getInt(0, 0);
            int cornerFamilyTopLeft = styledAttributes.getInt(3, cornerFamily);
            int cornerFamilyTopRight = styledAttributes.getInt(4, cornerFamily);
            int cornerFamilyBottomLeft = styledAttributes.getInt(2, cornerFamily);
            int cornerFamilyBottomRight = styledAttributes.getInt(1, cornerFamily);
            // Sizes cascade the same way: index 5 falls back to s, and indices 8, 9, 7 and 6 fall
            // back to that result. Example: if only index 5 holds a dimension, all four corners
            // get that pixel size.
            CornerSize cornerSize = readCornerSize(styledAttributes, 5, s);
                CornerSize cornerSizeTopLeft = readCornerSize(styledAttributes, 8, cornerSize);
                CornerSize cornerSizeTopRight = readCornerSize(styledAttributes, 9, cornerSize);
                CornerSize cornerSizeBottomLeft = readCornerSize(styledAttributes, 7, cornerSize);
                CornerSize cornerSizeBottomRight = readCornerSize(styledAttributes, 6, cornerSize);
                ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel();
                // Each corner treatment is built from its family and passed through
                // normalizeCorner before its size is assigned.
                shapeAppearanceModel.topLeftCorner = SectionFactory.createCorner(cornerFamilyTopLeft);
                ShapeAppearanceModel.normalizeCorner(shapeAppearanceModel.topLeftCorner);
                shapeAppearanceModel.topLeftCornerSize = cornerSizeTopLeft;
                shapeAppearanceModel.topRightCorner = SectionFactory.createCorner(cornerFamilyTopRight);
                ShapeAppearanceModel.normalizeCorner(shapeAppearanceModel.topRightCorner);
                shapeAppearanceModel.topRightCornerSize = cornerSizeTopRight;
                shapeAppearanceModel.bottomLeftCorner = SectionFactory.createCorner(cornerFamilyBottomLeft);
                ShapeAppearanceModel.normalizeCorner(shapeAppearanceModel.bottomLeftCorner);
                shapeAppearanceModel.bottomLeftCornerSize = cornerSizeBottomLeft;
                shapeAppearanceModel.bottomRightCorner = SectionFactory.createCorner(cornerFamilyBottomRight);
                ShapeAppearanceModel.normalizeCorner(shapeAppearanceModel.bottomRightCorner);
                shapeAppearanceModel.bottomRightCornerSize = cornerSizeBottomRight;
                return shapeAppearanceModel;
            } finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Ids missing from the attributes read as 0. The array is recycled before fromStyle runs, and
     * a zero absolute size is used as the last corner-size fallback.
     */
    public static ShapeAppearanceModel fromAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        AbsoluteCornerSize defaultCornerSize = new AbsoluteCornerSize(0);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleable.SHAPE_APPEARANCE_OVERLAY, defStyleAttr, defStyleRes);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        int resourceId2 = obtainStyledAttributes.getResourceId(1, 0);
        obtainStyledAttributes.recycle();
        return fromStyle(context, resourceId, resourceId2, defaultCornerSize);
    }

    /**
     * Returns defaultSize when the index holds no value or a type other than dimension or
     * fraction. Dimensions become whole pixels using the resources' display metrics. Fractions are
     * read with base 1, so 50% gives 0.5.
     */
    public static CornerSize readCornerSize(TypedArray a, int index, CornerSize defaultSize) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultSize;
        }
        int type = value.type;
        if (type == TypedValue.TYPE_DIMENSION) {
            return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
        }
        if (type == TypedValue.TYPE_FRACTION) {
            return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
        }
        return defaultSize;
    }

    /**
     * True only when all four edges are exactly RequestBodies, since subclasses fail the getClass
     * check, and all four corners are DefaultSectionParser. All four sizes computed for rectF must
     * also equal the top-left one. Sizes are compared with float equality, so 8.0 and 8.0001 count
     * as different.
     */
    public final boolean isRoundRect(RectF rectF) {
        boolean sameCornerSizes;
        boolean straightEdges = this.leftEdge.getClass().equals(RequestBodies.class) && this.rightEdge.getClass().equals(RequestBodies.class) && this.topEdge.getClass().equals(RequestBodies.class) && this.bottomEdge.getClass().equals(RequestBodies.class);
        float cornerSize = this.topLeftCornerSize.getCornerSize(rectF);
        if (this.topRightCornerSize.getCornerSize(rectF) == cornerSize && this.bottomRightCornerSize.getCornerSize(rectF) == cornerSize && this.bottomLeftCornerSize.getCornerSize(rectF) == cornerSize) {
            sameCornerSizes = true;
        } else {
            sameCornerSizes = false;
        }
        if ((this.topRightCorner instanceof DefaultSectionParser) && (this.topLeftCorner instanceof DefaultSectionParser) && (this.bottomLeftCorner instanceof DefaultSectionParser) && (this.bottomRightCorner instanceof DefaultSectionParser)) {
            if (straightEdges && sameCornerSizes) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The defaults assigned first are all overwritten, so the new model gets the same part objects
     * that this instance holds.
     */
    public final ShapeAppearanceModel toBuilder() {
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel(0);
        shapeAppearanceModel.topLeftCorner = new DefaultSectionParser();
        shapeAppearanceModel.topRightCorner = new DefaultSectionParser();
        shapeAppearanceModel.bottomLeftCorner = new DefaultSectionParser();
        shapeAppearanceModel.bottomRightCorner = new DefaultSectionParser();
        shapeAppearanceModel.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        shapeAppearanceModel.topRightCornerSize = new AbsoluteCornerSize(0.0f);
        shapeAppearanceModel.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
        shapeAppearanceModel.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        shapeAppearanceModel.topEdge = SectionFactory.createEdge();
        shapeAppearanceModel.rightEdge = SectionFactory.createEdge();
        shapeAppearanceModel.bottomEdge = SectionFactory.createEdge();
        shapeAppearanceModel.topLeftCorner = this.topLeftCorner;
        shapeAppearanceModel.topRightCorner = this.topRightCorner;
        shapeAppearanceModel.bottomLeftCorner = this.bottomLeftCorner;
        shapeAppearanceModel.bottomRightCorner = this.bottomRightCorner;
        shapeAppearanceModel.topLeftCornerSize = this.topLeftCornerSize;
        shapeAppearanceModel.topRightCornerSize = this.topRightCornerSize;
        shapeAppearanceModel.bottomLeftCornerSize = this.bottomLeftCornerSize;
        shapeAppearanceModel.bottomRightCornerSize = this.bottomRightCornerSize;
        shapeAppearanceModel.topEdge = this.topEdge;
        shapeAppearanceModel.rightEdge = this.rightEdge;
        shapeAppearanceModel.bottomEdge = this.bottomEdge;
        shapeAppearanceModel.leftEdge = this.leftEdge;
        return shapeAppearanceModel;
    }

    /**
     * Edges and corner sizes must be set before isRoundRect, which calls methods on each of them.
     */
    public ShapeAppearanceFactory(int i) {}
}
