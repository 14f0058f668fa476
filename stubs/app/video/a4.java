// Stand-in for AndroidX Activity's ActivityResultContracts.RequestMultiplePermissions (obfuscated name): permission names in, Map of name to granted out.
package app.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.LinkedHashMap;
import java.util.Map;

public class a4 extends ActivityResultContract {
    @Override
    public Intent createIntent(Context context, Object input) {
        return null;
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return new LinkedHashMap<String, Boolean>();
    }

    @Override
    public String[] permissionsOf(Object input) {
        return (String[]) input;
    }

    @Override
    public Object parsePermissions(String[] permissions, int[] grantResults) {
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            result.put(permissions[i], i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }
}
