/*
 * Forwards every load call to a loader obtained from one shared supplier. The supplier is created
 * once in the static block and wrapped, so INSTANCE.get() is the only route to the delegate.
 */
package app.video;

import android.content.Context;

import java.io.Serializable;
import java.util.concurrent.Executor;

public final class LoaderProxy implements LoaderFactory {

  public static final SupplierBase INSTANCE;

  static {
    IndexedSupplier supplier = new IndexedSupplier(2);
    SupplierBase base = supplier;
    // Wrap the supplier unless it is already wrapped.
    if (!(base instanceof SupplierWrapper) && !(base instanceof SerializableSupplierWrapper)) {
      SupplierBase wrapped;
      // A Serializable supplier gets the serializable wrapper; any other supplier gets a plain
      // wrapper whose delegate field is assigned right after construction.
      if (base instanceof Serializable) {
        wrapped = new SerializableSupplierWrapper(supplier);
      } else {
        SupplierWrapper wrapper = new SupplierWrapper();
        wrapped = wrapper;
        wrapper.delegate = base;
      }
      base = wrapped;
    }
    INSTANCE = base;
  }

  @Override
  public void load(
      Context context,
      VideoAsset videoAsset,
      ColorTable videoScaling,
      ColorTable model,
      Executor callbackExecutor,
      PlayerHolder controller) {
    // Each call asks INSTANCE for its loader and passes all six arguments through unchanged.
    INSTANCE.get()
        .load(context, videoAsset, videoScaling, model, callbackExecutor, controller);
  }
}
