package app.video;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.galtenix.parser.view.LivePhotoComposeActivity;

/** Result callbacks of LivePhotoComposeActivity's pickers, by kind (0: images picked, 1: videos picked). */
public final class ResultCallback implements ActivityResultCallback {
    public final LivePhotoComposeActivity activity;
    public final int kind;

    public ResultCallback(LivePhotoComposeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        accept(result);
    }

    public final void accept(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        if (result == null || result.getResultCode() != android.app.Activity.RESULT_OK || result.getData() == null) {
            return;
        }
        switch (this.kind) {
            case 0:
                activity.selectedImages.clear();
                LivePhotoComposeActivity.collectUris(result.getData(), activity.selectedImages);
                break;
            default:
                activity.selectedVideos.clear();
                LivePhotoComposeActivity.collectUris(result.getData(), activity.selectedVideos);
                break;
        }
        activity.updateSelectionCounts();
    }
}
