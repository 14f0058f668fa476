// Stand-in for a library holder of seven key parts (renamed) that MultiHandler reads to build a ParamSet.
package app.video;

public class ParamHolder {

    public Object k1;
    public Object k2;
    public Object k3;
    public Object k4;
    public Object paramA;
    public Object paramB;
    public Object keyB;
}
