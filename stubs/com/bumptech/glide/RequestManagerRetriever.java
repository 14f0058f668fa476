// Stand-in for Glide's RequestManagerRetriever: one request manager per context.
package com.bumptech.glide;

import android.content.Context;

import java.util.WeakHashMap;

public final class RequestManagerRetriever {
    /**
     * Keyed by the context object itself, unlike Glide's lifecycle-bound managers.
     */
    private final WeakHashMap<Context, RequestManager> managers = new WeakHashMap<>();

    RequestManagerRetriever() {
    }

    public synchronized RequestManager get(Context context) {
        RequestManager manager = managers.get(context);
        if (manager == null) {
            manager = new RequestManager(context);
            managers.put(context, manager);
        }
        return manager;
    }
}
