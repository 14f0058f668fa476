/*
 * Sets the shared AppContext.appContext at startup when it is still null, falling back to the
 * application itself if getApplicationContext throws, then registers an ActivityLifecycleTracker
 * for activity callbacks.
 */
package com.galtenix.parser;

import app.video.ActivityLifecycleTracker;
import app.video.AppContext;

import android.app.Application;

public class GalteNixApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        if (AppContext.appContext == null) {
            try {
                AppContext.appContext = getApplicationContext();
            } catch (Exception e){
                AppContext.appContext = this;
            }
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }
}
