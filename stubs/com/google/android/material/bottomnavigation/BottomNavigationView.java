// Stand-in for Material's BottomNavigationView: the navigation bar (app.video.NavHost) at the bottom of the screen.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import app.video.NavHost;

public class BottomNavigationView extends NavHost {
    public BottomNavigationView(Context context) {
        super(context);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
