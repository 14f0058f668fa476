// Stand-in for AndroidX core's OnReceiveContentListener (renamed).
package app.video;

import android.view.View;

public interface ContentListener {
    ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload);
}
