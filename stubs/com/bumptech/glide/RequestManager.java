// Stand-in for Glide's RequestManager: starts image requests for a context.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    final Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    /** Obfuscated asBitmap(): a request whose model is set by load(...). */
    public RequestBuilder m() {
        return new RequestBuilder(this);
    }

    /** Obfuscated load(Object). */
    public RequestBuilder r(Object model) {
        return m().load(model);
    }

    /** Obfuscated load(String). */
    public RequestBuilder s(String url) {
        return m().load(url);
    }
}
