// Stand-in for Glide's RequestManager: starts image requests for a context.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    final Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    /** A request whose model is set by load(...). */
    public RequestBuilder asDrawable() {
        return new RequestBuilder(this);
    }

    public RequestBuilder load(Object model) {
        return asDrawable().load(model);
    }

    public RequestBuilder load(String url) {
        return asDrawable().load(url);
    }
}
