package app.video;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements LayoutComponent {
    public static final int DEFAULT_STATE;

    protected BaseConstraintLayout() {
        // Passes null context and attributes straight to ConstraintLayout.
        super(null, null);
    }

    static {
        DEFAULT_STATE = 0;
    }
}
