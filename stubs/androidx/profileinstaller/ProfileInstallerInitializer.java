// Stand-in for AndroidX ProfileInstaller's ProfileInstallerInitializer (the app's DispatchRunnable schedules its install task).
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
