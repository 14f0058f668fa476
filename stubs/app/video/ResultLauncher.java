// Stand-in for AndroidX Activity's ActivityResultLauncher under the name SplashActivity uses; the work is in ActivityResultLauncher.
package app.video;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

public class ResultLauncher extends ActivityResultLauncher {
    ResultLauncher(BaseActivity activity, int requestCode, ActivityResultContract contract, ActivityResultCallback callback) {
        super(activity, requestCode, contract, callback);
    }
}
