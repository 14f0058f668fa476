// Stand-in for AndroidX Activity's ActivityResultContracts: the contracts the app starts activities and asks for permissions with.
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultContracts {
    private ActivityResultContracts() {
    }

    /** Permission names in, Map of name to granted out. */
    public static class RequestMultiplePermissions extends ActivityResultContract {
        @Override
        public Intent createIntent(Context context, Object input) {
            // Null here; AndroidX returns an Intent asking the system for the given permissions.
            return null;
        }

        @Override
        public Object parseResult(int resultCode, Intent intent) {
            // Always an empty map here; AndroidX reads the names and grant results from the
            // returned Intent.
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

    /** Intent in, ActivityResult out. */
    public static class StartActivityForResult extends ActivityResultContract {
        @Override
        public Intent createIntent(Context context, Object input) {
            return (Intent) input;
        }

        @Override
        public Object parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }
}
