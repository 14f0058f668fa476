// Stand-in for AndroidX FragmentTransaction/BackStackRecord (obfuscated name): add with tag, hide, show, commit.
package app.video;

import java.util.ArrayList;

public class sd {
    private static final int OP_ADD = 1;
    private static final int OP_HIDE = 4;
    private static final int OP_SHOW = 5;

    private final ec0 manager;
    private final ArrayList<Object[]> ops = new ArrayList<>();
    private boolean committed;
    /** Reordering allowed (AndroidX's mReorderingAllowed). */
    public boolean o;

    public sd(ec0 manager) {
        this.manager = manager;
    }

    /** Obfuscated doAddOp(containerId, fragment, tag, opcommand). */
    public void e(int containerId, lb0 fragment, String tag, int op) {
        ops.add(new Object[]{op, fragment, containerId, tag});
    }

    /** Obfuscated hide(fragment). */
    public void i(lb0 fragment) {
        ops.add(new Object[]{OP_HIDE, fragment, 0, null});
    }

    /** Obfuscated show(fragment). */
    public void j(lb0 fragment) {
        ops.add(new Object[]{OP_SHOW, fragment, 0, null});
    }

    /** Obfuscated commitInternal(allowStateLoss): runs the operations in order. */
    public void d(boolean allowStateLoss) {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        for (Object[] op : ops) {
            int cmd = (Integer) op[0];
            lb0 fragment = (lb0) op[1];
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
