// Stand-in for ConstraintLayout's solver SolverVariable (renamed): a solver value of one type.
package app.video;

public final class SolverVariable {
    public final int type;
    public float computedValue;
    public boolean isFinalValue;

    public SolverVariable(int type) {
        this.type = type;
    }

    public void reset() {
        computedValue = 0;
        isFinalValue = false;
    }
}
