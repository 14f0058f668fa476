// Stand-in for the app's generated GlideApp (renamed a_2 in the shipped build): with(context).
package com.bumptech.glide;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    /** with(context) */
    public static GlideRequests e(Context context) {
        return new GlideRequests(context);
    }
}
