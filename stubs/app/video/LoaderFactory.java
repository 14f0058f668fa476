// Stand-in for Media3's VideoGraph/VideoFrameProcessor factory (renamed): creates the video pipeline.
package app.video;

import android.content.Context;

import java.util.concurrent.Executor;

public interface LoaderFactory {
    void load(Context context, VideoAsset videoAsset, ColorTable inputColor, ColorTable outputColor,
            Executor callbackExecutor, PlayerHolder listener);
}
