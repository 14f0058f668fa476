// Stand-in for AndroidX Activity's ActivityResultContract: turns an input into an Intent and a result code/Intent into an output.
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract {
    public abstract Intent createIntent(Context context, Object input);

    public abstract Object parseResult(int resultCode, Intent intent);

    /** Permission names when this contract asks for permissions instead of starting an activity, else null. */
    public String[] permissionsOf(Object input) {
        return null;
    }

    /** Output for the answer of a permission request (only for permission contracts). */
    public Object parsePermissions(String[] permissions, int[] grantResults) {
        return null;
    }
}
