// Stand-in for AppCompat's AppCompatImageView (renamed): an ImageView; the tint and background helpers are not used.
package app.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BaseImageView extends ImageView {
    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
