// Stand-in for Glide's RequestManagerRetriever: the request manager of a context.
package com.bumptech.glide;

import android.content.Context;

public class RequestManagerRetriever {
    public RequestManager b(Context context) {
        return new RequestManager(context);
    }
}
