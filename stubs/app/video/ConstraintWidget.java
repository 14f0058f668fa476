// Stand-in for ConstraintLayout's solver ConstraintWidget (renamed): a widget with four anchors.
package app.video;

public class ConstraintWidget {
    public final ConstraintAnchor leftAnchor = new ConstraintAnchor(this, 2);
    public final ConstraintAnchor topAnchor = new ConstraintAnchor(this, 3);
    public final ConstraintAnchor rightAnchor = new ConstraintAnchor(this, 4);
    public final ConstraintAnchor bottomAnchor = new ConstraintAnchor(this, 5);
    public Object debugName;
    public boolean hasBaseline;
    public int visibility;
}
