/*
 * Moves SurfaceTexture frame notifications onto a Handler's thread. onFrameAvailable only posts
 * this object as a Runnable, so updateTexImage runs on the handler's thread and not on the thread
 * that delivers the callback. surfaceTexture must be assigned before a posted run can latch any
 * frame.
 */
package app.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;

public final class SurfaceTextureUpdater implements SurfaceTexture.OnFrameAvailableListener, Runnable {
    public static final int[] CONFIG_ATTRIBS = {12352, 4, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 0, 12327, 12344, 12339, 4, 12344};
    public final Handler handler;
    public EGLDisplay display;
    public EGLContext eglContext;
    public EGLSurface eglSurface;
    public final int[] scratch;
    public SurfaceTexture surfaceTexture;

    public SurfaceTextureUpdater(Handler handler) {
        this.handler = handler;
        this.scratch = new int[1];
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture texture) {
        this.handler.post(this);
    }

    @Override
    public final void run() {
        SurfaceTexture texture = this.surfaceTexture;
        // While surfaceTexture is still null, a posted run does nothing and that frame is not
        // latched.
        if (texture != null) {
            try {
                texture.updateTexImage();
            } catch (RuntimeException ignored) {
                // a failed texture update is skipped
            }
        }
    }
}
