// Stand-in for AndroidX AppCompatActivity/FragmentActivity/ComponentActivity: result API, back dispatcher, fragment manager.
package app.video;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.FragmentManager;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

public abstract class BaseActivity extends Activity {
    private static final int FIRST_REQUEST_CODE = 0x4000;

    private final SparseArray<ActivityResultLauncher> launchers = new SparseArray<>();
    private final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(this::finishOnBack);
    private FragmentManager fragmentManager;

    public ResultLauncher registerForResult(ActivityResultCallback callback, ActivityResultContract contract) {
        // Request codes here count up from the first one in registration order; AndroidX's
        // registry draws random codes and keeps them across recreation through saved state.
        int requestCode = FIRST_REQUEST_CODE + launchers.size();
        ResultLauncher launcher = new ResultLauncher(this, requestCode, contract, callback);
        launchers.put(requestCode, launcher);
        return launcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultLauncher launcher = launchers.get(requestCode);
        if (launcher != null) {
            launcher.deliverActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityResultLauncher launcher = launchers.get(requestCode);
        if (launcher != null) {
            launcher.deliverPermissionResult(permissions, grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    private void finishOnBack() {
        super.onBackPressed();
    }

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(this);
        }
        return fragmentManager;
    }

    /**
     * Only resume, pause and destroy reach the fragments here; FragmentActivity also passes on
     * create, start and stop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (fragmentManager != null) {
            fragmentManager.dispatchResume();
        }
    }

    @Override
    protected void onPause() {
        if (fragmentManager != null) {
            fragmentManager.dispatchPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (fragmentManager != null) {
            fragmentManager.dispatchDestroy();
        }
        super.onDestroy();
    }
}
