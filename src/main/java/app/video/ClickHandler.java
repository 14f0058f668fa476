/*
 * Handles the live photo screen's buttons by kind number: close, open the image picker or video
 * picker, or export. Export counts pairs as the smaller of the two picked lists; 3 images and 2
 * videos give 2. It shows a status line, then hands the work to LivePhotoExportTask on a new
 * thread, with the pair count, the start time and the output folder.
 */
package app.video;

import android.view.View;

import com.galtenix.parser.view.LivePhotoComposeActivity;

import java.io.File;

/**
 * LivePhotoComposeActivity's buttons: 0 back, 1 pick images, 2 pick videos, 3 export the picked
 * pairs (i-th image with i-th video) as live photos into the app's media folder, off the main thread.
 */
public final class ClickHandler implements View.OnClickListener {
    public final LivePhotoComposeActivity activity;
    public final int kind;

    public ClickHandler(LivePhotoComposeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.pickImagesLauncher.launch(activity.buildPickerIntent(new String[]{StringDecoder.decode("", "")}, null));
                return;
            case 2:
                activity.pickVideosLauncher.launch(activity.buildPickerIntent(new String[]{StringDecoder.decode("", "")}, null));
                return;
            default:
                int total = Math.min(activity.selectedImages.size(), activity.selectedVideos.size());
                // If either list is empty, a toast is shown and no thread starts.
                if (total == 0) {
                    UiUtils.showToast(activity, StringDecoder.decode("", ""));
                    return;
                }
                File outputDir = outputDir();
                if (activity.statusText != null) {
                    activity.statusText.setText(StringDecoder.decode("", ""));
                }
                new Thread(new LivePhotoExportTask(activity, total, System.currentTimeMillis(), outputDir)).start();
        }
    }

    /** The app's first shared media folder, else its private files folder. */
    private File outputDir() {
        // Takes the first non-null media folder. A null array, or one holding only nulls, falls
        // back to the private files folder. The mkdirs result is not checked, so an existing
        // folder and a failed create both pass through.
        File dir = null;
        File[] dirs = StorageUtils.getMediaDirs(activity);
        if (dirs != null) {
            for (File candidate : dirs) {
                if (candidate != null) {
                    dir = candidate;
                    break;
                }
            }
        }
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }
}
