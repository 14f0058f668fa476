/*
 * Exports each selected image and video pair into outputDir as a Runnable that runs off the UI
 * thread. Progress for each pair and the final outcome are posted back to the activity's UI
 * thread.
 */
package app.video;

import android.net.Uri;

import com.galtenix.parser.view.LivePhotoComposeActivity;

import java.io.File;

public final class LivePhotoExportTask implements Runnable {
    public final LivePhotoComposeActivity activity;
    public final int total;
    public final long stamp;
    public final File outputDir;

    public LivePhotoExportTask(LivePhotoComposeActivity activity, int total, long stamp, File outputDir) {
        this.activity = activity;
        this.total = total;
        this.stamp = stamp;
        this.outputDir = outputDir;
    }

    @Override
    public final void run() {
        try {
            // Pairs are matched by index, so both selections are read at the same position i for
            // each of total rounds.
            for (int i = 0; i < total; i++) {
                Uri imageUri = (Uri) activity.selectedImages.get(i);
                Uri videoUri = (Uri) activity.selectedVideos.get(i);
                // Both file names share a base built from stamp and the pair number counted from
                // 1, so index 0 gives number 1.
                String baseName = StringCipher.decode("", "").concat(String.valueOf(stamp)).concat(StringCipher.decode("", "")).concat(String.valueOf(i + 1));
                File imageFile = new File(outputDir, baseName + StringCipher.decode("", ""));
                File videoFile = new File(outputDir, baseName + StringCipher.decode("", ""));
                
                AppContext.exportImage(activity, imageUri,videoUri, imageFile);
                AppContext.exportVideo(activity, imageUri,videoUri, videoFile);
                
                // This posts once per finished pair, after both its image and its video have been
                // exported.
                activity.runOnUiThread(new RetryRunnable(activity, i, total, 3));
            }
            activity.runOnUiThread(new DispatchRunnable(activity, 20, outputDir));
        } catch (Exception e) {
            activity.runOnUiThread(new DispatchRunnable( activity,21, e));
        }
    }
}
