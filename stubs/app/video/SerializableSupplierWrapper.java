// Stand-in for Guava's Suppliers.MemoizingSupplier (renamed): asks its delegate once and keeps the value.
package app.video;

import java.io.Serializable;

public class SerializableSupplierWrapper extends SupplierBase implements Serializable {
    public final SupplierBase delegate;
    private transient volatile boolean initialized;
    private transient LoaderFactory value;

    /**
     * Guava's constructor rejects a null delegate, but this stub accepts one.
     */
    public SerializableSupplierWrapper(SupplierBase delegate) {
        this.delegate = delegate;
    }

    @Override
    public LoaderFactory get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = delegate.get();
                    initialized = true;
                }
            }
        }
        return value;
    }
}
