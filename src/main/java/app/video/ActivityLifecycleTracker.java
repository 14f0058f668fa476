/*
 * Keeps a static list of live activities: each one is added when it is created and removed when it
 * is destroyed. Every other lifecycle callback is empty, and all changes to the list are made
 * under the class lock.
 */
package app.video;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps track of the app's live activities, newest last. */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared by all instances; an ArrayList is not synchronized, so every access holds the class
     * monitor.
     */
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The same lock guards adding and removing, so callbacks on different threads cannot
        // corrupt the list.
        synchronized (ActivityLifecycleTracker.class) {
            ACTIVITIES.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ActivityLifecycleTracker.class) {
            ACTIVITIES.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
