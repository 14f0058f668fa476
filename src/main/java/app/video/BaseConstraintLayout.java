/*
 * Abstract ConstraintLayout base that also implements LayoutComponent; its constructor passes
 * context and attributes straight to the superclass, and DEFAULT_STATE is fixed at zero.
 */
package app.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements LayoutComponent {
    public static final int DEFAULT_STATE;

    protected BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static {
        DEFAULT_STATE = 0;
    }
}
