// Stand-in for AndroidX Activity's ActivityResultLauncher: launching starts the activity for a result or asks for permissions.
package app.video;

import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

public class ActivityResultLauncher {
    final BaseActivity activity;
    final int requestCode;
    final ActivityResultContract contract;
    final ActivityResultCallback callback;

    ActivityResultLauncher(BaseActivity activity, int requestCode, ActivityResultContract contract, ActivityResultCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    /**
     * Unlike AndroidX, which first asks the contract's getSynchronousResult and delivers a
     * non-null one at once, this stub always launches.
     */
    public void launch(Object input) {
        String[] permissions = contract.permissionsOf(input);
        if (permissions != null) {
            activity.requestPermissions(permissions, requestCode);
            return;
        }
        Intent intent = contract.createIntent(activity, input);
        activity.startActivityForResult(intent, requestCode);
    }

    void deliverActivityResult(int resultCode, Intent data) {
        callback.onActivityResult(contract.parseResult(resultCode, data));
    }

    void deliverPermissionResult(String[] permissions, int[] grantResults) {
        callback.onActivityResult(contract.parsePermissions(permissions, grantResults));
    }
}
