/*
 * Wraps a FontCallback so that a retrieved typeface is handed to a FontApplier together with the
 * stored Context and TextPaint before the wrapped callback hears of it. Failures are forwarded to
 * the wrapped callback unchanged.
 */
package app.video;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public final class FontCallbackWrapper extends FontCallback {
    public final FontApplier mFontApplier;
    public final Context mContext;
    public final TextPaint mPaint;
    public final FontCallback mDelegate;

    public FontCallbackWrapper(FontApplier fontApplier, Context context,
                               TextPaint paint, FontCallback delegate) {
        mFontApplier = fontApplier;
        mContext = context;
        mPaint = paint;
        mDelegate = delegate;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        mDelegate.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontChanged) {
        // The applier call finishes before the delegate is notified, so the delegate runs after
        // the paint has been passed the new typeface.
        mFontApplier.applyTypeface(mContext, mPaint, typeface);
        mDelegate.onFontRetrieved(typeface, fontChanged);
    }
}
