// Stand-in for Guava's Supplier (renamed): hands out a LoaderFactory.
package app.video;

public abstract class SupplierBase {
    public abstract LoaderFactory get();
}
