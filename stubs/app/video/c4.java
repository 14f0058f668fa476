// Stand-in for AndroidX Activity's ActivityResultLauncher (obfuscated name used by MainActivity/LivePhotoComposeActivity); the work is in ActivityResultLauncher.
package app.video;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

public class c4 extends ResultLauncher {
    c4(BaseActivity activity, int requestCode, ActivityResultContract contract, ActivityResultCallback callback) {
        super(activity, requestCode, contract, callback);
    }
}
