// Stand-in for the Guava/Media3 supplier lambdas the player builder takes (kind 0: track selector, 1: media source factory).
package app;

import java.util.function.Supplier;

public final class ValueSupplier implements Supplier<Object> {

    public final int kind;
    public final Object value;

    public ValueSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
