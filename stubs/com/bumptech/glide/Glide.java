// Stand-in for Glide's entry point: hands out the request manager of a context.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private static RequestManagerRetriever retriever;

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return getRetriever(context).get(context);
    }

    private static synchronized RequestManagerRetriever getRetriever(Context context) {
        if (context == null) {
            throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null");
        }
        // Builds only a retriever, with no Glide instance or configuration behind it.
        if (retriever == null) {
            retriever = new RequestManagerRetriever();
        }
        return retriever;
    }
}
