package app.video;

import android.app.Activity;

/** Short messages and file names under the names the downloader and the live-photo export use. */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static String buildFileName(long createTime, String title) {
        return UiUtils.buildFileName(createTime, title, null);
    }

    public static void show(Activity activity, String message) {
        UiUtils.showToast(activity, message);
    }
}
