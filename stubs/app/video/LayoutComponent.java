// Stand-in for ConstraintLayout's marker interface of its layouts (renamed).
package app.video;

public interface LayoutComponent {
}
