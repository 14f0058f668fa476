// Stand-in for Media3's audio sink listener holder (renamed, kind-tagged): the fragment an audio player reports to.
package app.video;

public class PlayerHolder {
    public final int kind;
    public Object fragment;

    public PlayerHolder(int kind) {
        this.kind = kind;
    }
}
