// Stand-in for Guava's Suppliers.memoize (NonSerializableMemoizingSupplier, renamed): asks its
// delegate once and keeps the value.
package app.video;

public class SupplierWrapper extends SupplierBase {
    public volatile SupplierBase delegate;
    private volatile boolean initialized;
    private LoaderFactory value;

    @Override
    public LoaderFactory get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = delegate.get();
                    initialized = true;
                    delegate = null;
                }
            }
        }
        return value;
    }
}
