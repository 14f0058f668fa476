// Stand-in for AndroidX FragmentTransaction/BackStackRecord: add with tag, hide, show, commit.
package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Runs the queued ops at once in commitInternal and ignores allowStateLoss and mReorderingAllowed,
 * whereas AndroidX enqueues the transaction to run later on the main thread.
 */
public class BackStackRecord {
    private static final int OP_ADD = 1;
    private static final int OP_HIDE = 4;
    private static final int OP_SHOW = 5;

    private final FragmentManager manager;
    private final ArrayList<Object[]> ops = new ArrayList<>();
    private boolean committed;
    /** Reordering allowed. */
    public boolean mReorderingAllowed;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    public void doAddOp(int containerId, Fragment fragment, String tag, int op) {
        ops.add(new Object[]{op, fragment, containerId, tag});
    }

    public void hide(Fragment fragment) {
        ops.add(new Object[]{OP_HIDE, fragment, 0, null});
    }

    public void show(Fragment fragment) {
        ops.add(new Object[]{OP_SHOW, fragment, 0, null});
    }

    /** Runs the operations in order. */
    public void commitInternal(boolean allowStateLoss) {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        for (Object[] op : ops) {
            int cmd = (Integer) op[0];
            Fragment fragment = (Fragment) op[1];
            if (cmd == OP_ADD) {
                manager.add(fragment, (Integer) op[2], (String) op[3]);
            } else if (cmd == OP_HIDE) {
                manager.setHidden(fragment, true);
            } else if (cmd == OP_SHOW) {
                manager.setHidden(fragment, false);
            }
        }
    }
}
