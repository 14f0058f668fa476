// Stand-in for AndroidX Fragment (obfuscated name): its view is created into the container and shown or hidden.
package app.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class lb0 {
    /** Hidden flag (AndroidX's mHidden). */
    public boolean N;

    BaseActivity host;
    ec0 manager;
    String tag;
    int containerId;
    View view;
    boolean created;
    boolean resumed;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public final boolean isAdded() {
        return host != null;
    }

    /** Obfuscated name of {@link #isAdded()}. */
    public final boolean q() {
        return isAdded();
    }

    public final boolean isHidden() {
        return N;
    }

    public final boolean isResumed() {
        return resumed;
    }

    public final Activity getActivity() {
        return host;
    }

    public final Activity requireActivity() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    /** Obfuscated name of {@link #requireContext()}. */
    public final Context G() {
        return requireContext();
    }

    public final View getView() {
        return view;
    }

    public final String getTag() {
        return tag;
    }

    public final ec0 getParentFragmentManager() {
        return manager;
    }
}
