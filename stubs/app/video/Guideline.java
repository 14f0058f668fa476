// Stand-in for ConstraintLayout's solver Guideline widget (renamed).
package app.video;

public class Guideline extends ConstraintWidget {
}
