// Stand-in for a library delegate (renamed) made by MultiHandler.createDelegate: a kind and the handler it serves.
package app.video;

public class ReceiverDelegate extends DelegateSpec {
    public final int kind;
    public final Object owner;

    public ReceiverDelegate(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
