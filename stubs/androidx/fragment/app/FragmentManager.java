// Stand-in for AndroidX FragmentManager: keeps the added fragments, finds them by tag, moves them with the activity.
package androidx.fragment.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    final Activity activity;
    final ArrayList<Fragment> added = new ArrayList<>();
    private boolean resumed;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment fragment = added.get(i);
            if (tag == null ? fragment.tag == null : tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    void add(Fragment fragment, int containerId, String tag) {
        if (added.contains(fragment)) {
            return;
        }
        fragment.host = activity;
        fragment.manager = this;
        fragment.tag = tag;
        fragment.containerId = containerId;
        added.add(fragment);
        if (!fragment.created) {
            fragment.created = true;
            fragment.onCreate(null);
        }
        ViewGroup container = containerId != 0 ? activity.findViewById(containerId) : null;
        // Takes the fragment from onCreate straight to onResume in one call, and makes no
        // onAttach, onStart or onViewStateRestored calls, which AndroidX makes between these
        // steps.
        View view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        fragment.view = view;
        if (view != null) {
            if (container != null && view.getParent() == null) {
                container.addView(view);
            }
            view.setVisibility(fragment.mHidden ? View.GONE : View.VISIBLE);
            fragment.onViewCreated(view, null);
        }
        if (resumed) {
            fragment.resumed = true;
            fragment.onResume();
        }
    }

    void setHidden(Fragment fragment, boolean hidden) {
        if (fragment == null || fragment.mHidden == hidden) {
            return;
        }
        fragment.mHidden = hidden;
        if (fragment.view != null) {
            fragment.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        fragment.onHiddenChanged(hidden);
    }

    public void dispatchResume() {
        resumed = true;
        for (Fragment fragment : new ArrayList<>(added)) {
            if (!fragment.resumed) {
                fragment.resumed = true;
                fragment.onResume();
            }
        }
    }

    public void dispatchPause() {
        resumed = false;
        for (Fragment fragment : new ArrayList<>(added)) {
            if (fragment.resumed) {
                fragment.resumed = false;
                fragment.onPause();
            }
        }
    }

    /**
     * Calls only onDestroyView and onDestroy and leaves the fragments added, with their host kept;
     * AndroidX also calls onDetach and clears the host.
     */
    public void dispatchDestroy() {
        for (Fragment fragment : new ArrayList<>(added)) {
            if (fragment.view != null) {
                fragment.onDestroyView();
            }
            fragment.onDestroy();
        }
    }
}
