// Stand-in for the library interfaces that MultiHandler's kinds implement (renamed): AndroidX core's
// OnApplyWindowInsetsListener and ViewUtils.OnApplyWindowInsetsListener, Glide's Encoder and others.
package app.video;

import android.view.MenuItem;
import android.view.View;

import java.io.File;

public interface ViewInsetsListener {
    ViewInsets applyInsetsPadding(View view, ViewInsets insets, InsetsPaddingState padding);

    DelegateSpec createDelegate(DelegateFactory factory);

    Object createDigest();

    boolean encodeStreamToFile(Object data, File file, EncodeOptions options);

    ViewInsets onApplyWindowInsets(View view, ViewInsets insets);

    void onMenuClosed(MenuWrapper menu);

    boolean onNavigationItemSelected(MenuWrapper menu, MenuItem item);

    void onReceiveResult(int code, Object data);

    void onReset();

    void onStartupCheck();

    void showMessage(String message);

    void showPrompt();

    void showUpdateDialog();

    boolean swipeDismissView(View view);
}
