/*
 * Runnable bound to one AspectRatioFrameLayout; each run resets the public pending flag to false
 * and reads a static field of the layout class.
 */
package app.video;

import androidx.media3.ui.AspectRatioFrameLayout;

public final class AspectRatioUpdater implements Runnable {

    public final AspectRatioFrameLayout layout;

    public boolean pending;

    public AspectRatioUpdater(AspectRatioFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        pending = false;
        int showSurface = AspectRatioFrameLayout.s;
    }
}
