// Stand-in for a long-click listener that consumes the long press (no tooltip) (renamed).
package app.video;

import android.view.View;

public final class LongClickBlocker implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
