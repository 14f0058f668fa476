// Stand-in for a library holder of two keys (renamed) that MultiHandler reads to build a PairSink.
package app.video;

public class PairSource {

    public Object keyA;
    public Object keyB;
}
