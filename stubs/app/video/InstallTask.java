// Stand-in for profileinstaller's delayed install step (ProfileInstallerInitializer's lambda, renamed): no ART profile ships with this build, so there is nothing to write.
package app.video;

import android.content.Context;

public final class InstallTask implements Runnable {
    public final Context context;
    public final int kind;

    public InstallTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
    }
}
