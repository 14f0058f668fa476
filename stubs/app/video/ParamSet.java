// Stand-in for a library set of seven key parts (renamed) that MultiHandler builds from a ParamHolder.
package app.video;

public final class ParamSet {

    public final SharedParam k1;
    public final SharedParam k2;
    public final SharedParam k3;
    public final SharedParam k4;
    public final PrimaryParam paramA;
    public final SecondaryParam paramB;
    public final Object keyB;

    public ParamSet(SharedParam k1, SharedParam k2, SharedParam k3, SharedParam k4,
            PrimaryParam paramA, SecondaryParam paramB, Object keyB) {
        this.k1 = k1;
        this.k2 = k2;
        this.k3 = k3;
        this.k4 = k4;
        this.paramA = paramA;
        this.paramB = paramB;
        this.keyB = keyB;
    }
}
