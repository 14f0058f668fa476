// Stand-in for AndroidX ProfileInstaller's ProfileInstallReceiver: the broadcast receiver whose result code the install callback sets (no ART profiles here).
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
