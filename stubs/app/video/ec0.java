// Stand-in for AndroidX FragmentManager (obfuscated name): keeps the added fragments, finds them by tag, moves them with the activity.
package app.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ec0 {
    final BaseActivity activity;
    final ArrayList<lb0> added = new ArrayList<>();
    private boolean resumed;

    public ec0(BaseActivity activity) {
        this.activity = activity;
    }

    /** Obfuscated findFragmentByTag(tag). */
    public lb0 A(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            lb0 fragment = added.get(i);
            if (tag == null ? fragment.tag == null : tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    void add(lb0 fragment, int containerId, String tag) {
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
        View view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        fragment.view = view;
        if (view != null) {
            if (container != null && view.getParent() == null) {
                container.addView(view);
            }
            view.setVisibility(fragment.N ? View.GONE : View.VISIBLE);
            fragment.onViewCreated(view, null);
        }
        if (resumed) {
            fragment.resumed = true;
            fragment.onResume();
        }
    }

    void setHidden(lb0 fragment, boolean hidden) {
        if (fragment == null || fragment.N == hidden) {
            return;
        }
        fragment.N = hidden;
        if (fragment.view != null) {
            fragment.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        fragment.onHiddenChanged(hidden);
    }

    void dispatchResume() {
        resumed = true;
        for (lb0 fragment : new ArrayList<>(added)) {
            if (!fragment.resumed) {
                fragment.resumed = true;
                fragment.onResume();
            }
        }
    }

    void dispatchPause() {
        resumed = false;
        for (lb0 fragment : new ArrayList<>(added)) {
            if (fragment.resumed) {
                fragment.resumed = false;
                fragment.onPause();
            }
        }
    }

    void dispatchDestroy() {
        for (lb0 fragment : new ArrayList<>(added)) {
            if (fragment.view != null) {
                fragment.onDestroyView();
            }
            fragment.onDestroy();
        }
    }
}
