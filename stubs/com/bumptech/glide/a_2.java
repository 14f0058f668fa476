// Stand-in for Glide's Glide.with (renamed a_2 in the shipped build).
package com.bumptech.glide;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static RequestManager e(Context context) {
        return new RequestManager(context);
    }
}
