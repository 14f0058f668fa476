// Stand-in for Media3 UI's PlayerView: a content frame with a video surface and the app's controller layout, which it shows, hides and trims as told.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
    private final View controller;
    private final Runnable hideController = this::hideController;
    private Object player;
    private boolean controllerAutoShow = true;
    private boolean controllerHideOnTouch = true;
    private int controllerShowTimeoutMs = 5000;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int controllerLayout = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("controller_layout_id".equals(attrs.getAttributeName(i))) {
                    controllerLayout = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        AspectRatioFrameLayout contentFrame = new AspectRatioFrameLayout(context);
        contentFrame.setId(idOf("exo_content_frame"));
        contentFrame.addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout controllerFrame = new FrameLayout(context);
        controllerFrame.setId(idOf("exo_controller"));
        if (controllerLayout != 0) {
            LayoutInflater.from(context).inflate(controllerLayout, controllerFrame, true);
        }
        addView(controllerFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = controllerFrame;
    }

    private int idOf(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    public void setPlayer(Object player) {
        this.player = player;
        if (player != null && controllerAutoShow) {
            showController();
        }
    }

    public void setControllerAutoShow(boolean autoShow) {
        controllerAutoShow = autoShow;
    }

    public void setControllerHideOnTouch(boolean hideOnTouch) {
        controllerHideOnTouch = hideOnTouch;
    }

    public void setControllerShowTimeoutMs(int timeoutMs) {
        controllerShowTimeoutMs = timeoutMs;
        if (controller.getVisibility() == VISIBLE) {
            showController();
        }
    }

    public void setShowRewindButton(boolean show) {
        showButton("exo_rew", show);
    }

    public void setShowFastForwardButton(boolean show) {
        showButton("exo_ffwd", show);
    }

    public void setShowPreviousButton(boolean show) {
        showButton("exo_prev", show);
    }

    public void setShowNextButton(boolean show) {
        showButton("exo_next", show);
    }

    private void showButton(String name, boolean show) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View button = id != 0 ? controller.findViewById(id) : null;
        if (button != null) {
            button.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void showController() {
        controller.setVisibility(VISIBLE);
        removeCallbacks(hideController);
        if (controllerShowTimeoutMs > 0) {
            postDelayed(hideController, controllerShowTimeoutMs);
        }
    }

    private void hideController() {
        controller.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (player == null || event.getActionMasked() != MotionEvent.ACTION_UP) {
            return player != null;
        }
        if (controller.getVisibility() != VISIBLE) {
            showController();
        } else if (controllerHideOnTouch) {
            hideController();
        }
        return performClick();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
