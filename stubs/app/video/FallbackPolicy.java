// Stand-in for a library retry policy constant (renamed, kind-tagged).
package app.video;

public class FallbackPolicy {
    public final int kind;

    public FallbackPolicy(int kind) {
        this.kind = kind;
    }
}
