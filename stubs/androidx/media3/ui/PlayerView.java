// Stand-in for Media3 UI's PlayerView: a frame around the layout's content frame and controller (exo_controller), which it shows, hides and trims as told.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
    private final Runnable hideController = this::hideController;
    private Object player;
    private boolean controllerAutoShow = true;
    private boolean controllerHideOnTouch = true;
    private int controllerShowTimeoutMs = 5000;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are looked up by id name in the app's package, so the controller and buttons exist
     * only if the app's layout puts such views inside; Media3's PlayerView inflates its own layout
     * that holds them.
     */
    private View child(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id != 0 ? findViewById(id) : null;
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
        View controller = child("exo_controller");
        if (controller != null && controller.getVisibility() == VISIBLE) {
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

    private void showButton(String idName, boolean show) {
        View button = child(idName);
        if (button != null) {
            button.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void showController() {
        View controller = child("exo_controller");
        if (controller == null) {
            return;
        }
        controller.setVisibility(VISIBLE);
        removeCallbacks(hideController);
        if (controllerShowTimeoutMs > 0) {
            postDelayed(hideController, controllerShowTimeoutMs);
        }
    }

    private void hideController() {
        View controller = child("exo_controller");
        if (controller != null) {
            controller.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (player == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            View controller = child("exo_controller");
            if (controller != null && controller.getVisibility() != VISIBLE) {
                showController();
            } else if (controllerHideOnTouch) {
                hideController();
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
