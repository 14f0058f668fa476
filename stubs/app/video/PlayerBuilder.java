// Stand-in for Media3's ExoPlayer.Builder (renamed): collects the app's settings and builds one player.
package app.video;

import android.content.Context;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * Both suppliers start null here, while Media3's Builder fills them at once with its default track
 * selector and media source factory.
 */
public final class PlayerBuilder {

    public final Context context;
    public boolean buildCalled;
    public Supplier<?> trackSelectorSupplier;
    public Supplier<?> mediaSourceFactorySupplier;
    public int seekBackIncrementMs = 5000;
    public int seekForwardIncrementMs = 15000;
    public Looper looper;

    public PlayerBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Looper current = Looper.myLooper();
        looper = current != null ? current : Looper.getMainLooper();
    }

    @SuppressWarnings("unchecked")
    public <T extends PlayerBase> T build() {
        if (buildCalled) {
            throw new IllegalStateException();
        }
        buildCalled = true;
        return (T) new ExoPlayerImpl(this);
    }
}
