// Stand-in for a library pair of keys (renamed) that MultiHandler builds from a PairSource.
package app.video;

public final class PairSink {

    public final PrimaryKey keyA;
    public final Object keyB;

    public PairSink(PrimaryKey keyA, Object keyB) {
        this.keyA = keyA;
        this.keyB = keyB;
    }
}
