// Stand-in for a Media3 lambda supplier by kind (renamed): kind 2 makes the video effects
// pipeline factory behind LoaderProxy. That pipeline is an engine not carried here: its stand-in
// starts nothing.
package app.video;

public class IndexedSupplier extends SupplierBase {
    public final int kind;

    public IndexedSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public LoaderFactory get() {
        return (context, videoAsset, inputColor, outputColor, callbackExecutor, listener) -> {
        };
    }
}
