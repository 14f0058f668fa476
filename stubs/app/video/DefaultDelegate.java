// Stand-in for the default delegate over its owner (renamed).
package app.video;

public class DefaultDelegate extends DelegateSpec {
    public final Object owner;

    public DefaultDelegate(Object owner) {
        this.owner = owner;
    }
}
