// Stand-in for ConstraintLayout's solver LinearSystem (renamed).
package app.video;

public class LinearSystem {
}
