// Stand-in for Material's TextAppearanceFontCallback (renamed).
package app.video;

import android.graphics.Typeface;

public abstract class FontCallback {
    public abstract void onFontRetrievalFailed(int reason);

    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);

    public void onTypefaceLoaded(Typeface typeface) {
        onFontRetrieved(typeface, false);
    }
}
