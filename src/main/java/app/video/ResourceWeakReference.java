/*
 * Weakly references a Resource and registers it with a ReferenceQueue, so the caller can learn
 * when the resource is collected. It also keeps the resource's key and cacheable flag. It keeps
 * the listener only when the resource is cacheable and retention is allowed.
 */
package app.video;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ResourceWeakReference extends WeakReference {
    public final boolean isCacheable;
    public final ResourceKey key;
    /**
     * Left null when the resource is not cacheable or retention was not allowed.
     */
    public ResourceListener listener;

    public ResourceWeakReference(ResourceKey key, Resource resource, ReferenceQueue referenceQueue, boolean retentionAllowed) {
        super(resource, referenceQueue);
        ResourceListener resourceListener;
        // A null key throws NullPointerException, but only after super has already created the
        // reference.
        if (key != null) {
            this.key = key;
            if (resource.cacheable && retentionAllowed) {
                resourceListener = resource.listener;
                StringDecoder.checkNotNull(resourceListener);
            } else {
                resourceListener = null;
            }
            this.listener = resourceListener;
            this.isCacheable = resource.cacheable;
            return;
        }
        throw new NullPointerException("Argument must not be null");
    }
}
