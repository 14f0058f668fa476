package app.video;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listeners by kind. 0: the hidden WebView of DouyinCookiePrewarmActivity; 2: the hidden
 * WebView ParseResultActivity resolves a page in. Both take every touch so the page can't be used.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;

    public TouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0:
            case 2:
            default:
                return true;
        }
    }
}
