// Stand-in for AndroidX Fragment: its view is created into the container and shown or hidden.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** Hidden flag. */
    public boolean mHidden;

    Activity host;
    FragmentManager manager;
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

    /**
     * Stays true once a manager has attached a host, since nothing here clears host; AndroidX also
     * requires the fragment to be in the added list, and clears the host on detach.
     */
    public final boolean isAdded() {
        return host != null;
    }

    public final boolean isHidden() {
        return mHidden;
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

    public final View getView() {
        return view;
    }

    public final String getTag() {
        return tag;
    }

    public final FragmentManager getParentFragmentManager() {
        return manager;
    }
}
