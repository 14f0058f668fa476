// Stand-in for the app's generated GlideApp: with(context).
package com.bumptech.glide;

import android.content.Context;

public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(context);
    }
}
