/*
 * Hosts the three bottom-navigation tabs as fragments that are added once and then only hidden or
 * shown, so each tab keeps its state while switching. onCreate registers the result launchers,
 * requests runtime and storage permissions, builds or restores the fragments, then routes any
 * shared-text intent to the home tab. The update flow queues APK downloads on a single background
 * thread, and installation waits for the install-sources permission: pendingApkFile holds the file
 * until onResume can install it. The app version name is read once at creation, and a delayed
 * action is posted to the main thread.
 */
package com.galtenix.parser.view;

import app.video.ActionRunnable;
import app.video.ActivityCallback;
import app.video.ActivityResultLauncher;
import app.video.BackPressedCallback;
import app.video.BaseActivity;
import app.video.UpdateApkDownloadTask;
import app.video.HomeFragment;
import app.video.LongClickBlocker;
import app.video.MineFragment;
import app.video.StringDecoder;
import app.video.ThemeHelper;
import app.video.ToolsFragment;
import app.video.UiUtils;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galtenix.parser.R;

import java.io.File;

/**
 * 主界面组件
 * 底部导航（首页 / 工具 / 我的），Fragment 切换
 */
public class MainActivity extends BaseActivity {

    /**
     * Fragment tags; after recreation they are the only way the existing fragments are found
     * again, so they must stay stable.
     */
    public static final String F_TAG = StringDecoder.decode("", "");
    public static final String T_TAG = StringDecoder.decode("", "");
    public static final String M_TAG = StringDecoder.decode("", "");
    public BottomNavigationView bottomNav;
    public HomeFragment homeFragment;
    public ToolsFragment toolsFragment;
    public MineFragment mineFragment;
    public Fragment currentFragment;
    public ActivityResultLauncher permissionLauncher;
    public boolean permissionsRequested = false;
    
    public static final String PREFS_NAME = StringDecoder.decode("", "");

    public static final String KEY_LAST_CHECK_TIME = StringDecoder.decode("", "");

    public ActivityResultLauncher installPermissionLauncher;
    public ActivityResultLauncher manageStorageLauncher;
    /**
     * APK waiting to be installed; it is cleared only once the installer starts or the file is
     * gone, so a missing permission keeps it for the next onResume.
     */
    public File pendingApkFile;
    public boolean checkPending;

    /**
     * Single thread, so download tasks run one at a time off the main thread.
     */
    public final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();

    public String versionName = StringDecoder.decode("", "");
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public long lastActionTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        UiUtils.setupWindow(this);
        UiUtils.setupSystemBars(this);

        permissionLauncher = registerForResult(new ActivityCallback(this, 2), new ActivityResultContracts.RequestMultiplePermissions());
        manageStorageLauncher = registerForResult(new ActivityCallback(this, 3), new ActivityResultContracts.StartActivityForResult());

        // 首次进入应用时申请所需权限（仅执行一次）
        if (!permissionsRequested) {
            permissionsRequested = true;
            String[] required;
            // Three permission sets by API level: API 33 and later asks for two, API 29 to 32 for
            // one, and older versions for two.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                required = new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")};
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                required = new String[]{StringDecoder.decode("", "")};
            } else {
                required = new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")};
            }
            boolean missing = false;
            for (String p : required) {
                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                    missing = true;
                    break;
                }
            }
            // When any permission is missing the launcher is started and the storage step is
            // skipped here; when all are granted the storage request follows directly.
            if (missing && required.length != 0) {
                permissionLauncher.launch(required);
            } else {
                // 普通权限已允许，继续申请管理存储权限（API 30+）
                requestManageStoragePermission();
            }
        }

        installPermissionLauncher = registerForResult(new ActivityCallback(this, 0), new ActivityResultContracts.StartActivityForResult());

        ThemeHelper.applyTheme(this);

        bottomNav = findViewById(R.id.bottom_nav);
        if (bottomNav != null) {
            // 禁用底部导航项的长按提示，避免弹出图标说明
            int[] navItemIds = {R.id.nav_home, R.id.nav_tools, R.id.nav_mine};
            for (int itemId : navItemIds) {
                View navItem = bottomNav.findViewById(itemId);
                if (navItem != null) {
                    // setTooltipText exists only from API 26, so older versions rely on the
                    // long-click blocker alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        navItem.setTooltipText(null);
                    }
                    navItem.setOnLongClickListener(new LongClickBlocker());
                }
            }
        }
        bottomNav.setOnItemSelectedListener(new ActivityCallback(this, 1));

        FragmentManager fm = getSupportFragmentManager();
        // On a fresh start all three fragments are added in one transaction with tools and mine
        // hidden, so home is the only visible tab.
        if (savedInstanceState == null) {
            homeFragment = new HomeFragment();
            toolsFragment = new ToolsFragment();
            mineFragment = new MineFragment();
            BackStackRecord t = new BackStackRecord(fm);
            t.mReorderingAllowed = true;
            t.doAddOp(R.id.fragment_container, homeFragment, F_TAG, 1);
            t.doAddOp(R.id.fragment_container, toolsFragment, T_TAG, 1);
            t.doAddOp(R.id.fragment_container, mineFragment, M_TAG, 1);
            t.hide(toolsFragment);
            t.hide(mineFragment);
            // commitInternal(false) commits the transaction without allowing state loss, as a
            // normal commit does.
            t.commitInternal(false);
            currentFragment = homeFragment;
            bottomNav.setSelectedItemId(R.id.nav_home);
        } else {
            Fragment foundHome = fm.findFragmentByTag(F_TAG);
            Fragment foundTools = fm.findFragmentByTag(T_TAG);
            Fragment foundMine = fm.findFragmentByTag(M_TAG);
            // A fragment missing after restore is recreated, and only those not already added get
            // an add operation below.
            homeFragment = foundHome instanceof HomeFragment ? (HomeFragment) foundHome : new HomeFragment();
            toolsFragment = foundTools instanceof ToolsFragment ? (ToolsFragment) foundTools : new ToolsFragment();
            mineFragment = foundMine instanceof MineFragment ? (MineFragment) foundMine : new MineFragment();

            BackStackRecord t = new BackStackRecord(fm);
            t.mReorderingAllowed = true;
            if (!homeFragment.isAdded()) t.doAddOp(R.id.fragment_container, homeFragment, F_TAG, 1);
            if (!toolsFragment.isAdded()) t.doAddOp(R.id.fragment_container, toolsFragment, T_TAG, 1);
            if (!mineFragment.isAdded()) t.doAddOp(R.id.fragment_container, mineFragment, M_TAG, 1);

            Fragment show = null;
            // Later checks win, so if several fragments come back visible the order of priority is
            // mine, then tools, then home; home is the default when none is visible.
            if (homeFragment.isAdded() && !homeFragment.mHidden) show = homeFragment;
            if (toolsFragment.isAdded() && !toolsFragment.mHidden) show = toolsFragment;
            if (mineFragment.isAdded() && !mineFragment.mHidden) show = mineFragment;
            if (show == null) show = homeFragment;

            // Hiding all three and then showing one leaves exactly one visible fragment even if
            // the restored state had several.
            t.hide(homeFragment);
            t.hide(toolsFragment);
            t.hide(mineFragment);
            t.show(show);
            t.commitInternal(false);
            currentFragment = show;

            // Keeps the selected navigation item in step with the fragment actually shown.
            if (show == toolsFragment) {
                bottomNav.setSelectedItemId(R.id.nav_tools);
            } else if (show == mineFragment) {
                bottomNav.setSelectedItemId(R.id.nav_mine);
            } else {
                bottomNav.setSelectedItemId(R.id.nav_home);
            }
        }

        // 在恢复 Fragment 状态之后再处理 Intent，确保 HomeFragment 已创建
        handleIncomingIntent(getIntent());

        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(1, this, true));

        String v;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Falls back to the decoded default when the version name is empty or the package
            // lookup throws.
            v = (pi != null && !TextUtils.isEmpty(pi.versionName)) ? pi.versionName : StringDecoder.decode("", "");
        } catch (Exception e) {
            v = StringDecoder.decode("", "");
        }
        versionName = v;

        // The action runs on the main thread 350 ms after creation rather than immediately.
        mainHandler.postDelayed(new ActionRunnable(25, this), 350L);
    }

    /**
     * Returns 0 for null, empty or unparsable input, and also on overflow, since Long.parseLong
     * throws then; otherwise the trimmed text has a pattern removed before parsing.
     */
    public static long parseLongSafe(String value) {
        try {
            if (TextUtils.isEmpty(value)) return 0L;
            return Long.parseLong(value.trim().replaceAll(StringDecoder.decode("", ""), ""));
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Splits the content, strips a pattern from each part and parses it; one bad part, a null
     * content or an empty string (which splits to a single empty part) makes the whole result {0}.
     */
    public static int[] parseIntArray(String content) {
        try {
            String[] parts = content.trim().split(StringDecoder.decode("", ""));
            int[] result = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                result[i] = Integer.parseInt(parts[i].replaceAll(StringDecoder.decode("", ""), ""));
            }
            return result;
        } catch (Exception e) {
            return new int[]{0};
        }
    }
    
    /**
     * Returns early below API 30 or when all-files access is already granted; otherwise it opens
     * the settings screen for this package through manageStorageLauncher.
     */
    public final void requestManageStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Android 10 及以下版本不需要管理存储权限
            return;
        }
        
        if (Environment.isExternalStorageManager()) {
            // 已授予所有文件管理权限
            return;
        }
        
        try {
            Intent intent = new Intent(StringDecoder.decode("", ""));
            intent.setData(Uri.parse(StringDecoder.decode("", "") + getPackageName()));
            manageStorageLauncher.launch(intent);
        } catch (Exception e) {
            // If the package-specific screen cannot be launched, a general screen without data is
            // tried, and a toast is shown only when that fails too.
            try {
                Intent intent = new Intent(StringDecoder.decode("", ""));
                manageStorageLauncher.launch(intent);
            } catch (Exception ex) {
                UiUtils.showToast(this, StringDecoder.decode("", ""));
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIncomingIntent(intent);
    }

    /**
     * Acts only when both action and MIME type match the expected values and the text extra is
     * non-empty; the home tab is selected first.
     */
    public final void handleIncomingIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        if (!StringDecoder.decode("", "").equals(action) || type == null || !StringDecoder.decode("", "").equals(type)) {
            return;
        }
        String shared = intent.getStringExtra(StringDecoder.decode("", ""));
        if (shared == null || shared.isEmpty()) {
            return;
        }

        bottomNav.setSelectedItemId(R.id.nav_home);
        if (homeFragment != null) {
            // When the home view is not created yet, the text is stored in pendingSharedText for
            // the fragment instead of being applied now.
            if (homeFragment.linkInput == null) {
                homeFragment.pendingSharedText = shared;
            } else {
                String extracted = HomeFragment.extractLink(shared);
                // currentLink takes the extracted link, or the whole trimmed text when nothing
                // usable is extracted, while the input field shows the full shared text with the
                // cursor at its end.
                homeFragment.currentLink = (extracted == null || extracted.trim().isEmpty()) ? shared.trim() : extracted.trim();
                homeFragment.linkInput.setText(shared);
                homeFragment.linkInput.setSelection(shared.length());
                ParseResultActivity.start(homeFragment.requireContext(), shared);
            }
        }
    }

    public final void installApk(File f) {
        if (f == null || !f.exists()) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
            return;
        }
        // Without the install-sources permission on API 26 and later, the settings screen is
        // opened and the method returns, leaving pendingApkFile set for installPendingApk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            try {
                Intent intent = new Intent(StringDecoder.decode("", ""));
                intent.setData(Uri.parse(StringDecoder.decode("", "") + getPackageName()));
                installPermissionLauncher.launch(intent);
            } catch (Exception e) {
                UiUtils.showToast(this, StringDecoder.decode("", ""));
            }
            return;
        }
        try {
            // The FileProvider authority is the package name plus a fixed suffix, and the read
            // grant lets the installer open the content URI.
            Uri uri = FileProvider.getUriForFile(this, f, getPackageName() + StringDecoder.decode("", ""));
            Intent i = new Intent(StringDecoder.decode("", ""));
            i.setDataAndType(uri, StringDecoder.decode("", ""));
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            pendingApkFile = null;
        } catch (Exception e) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
        }
    }

    /**
     * apply writes the current time in milliseconds asynchronously, without blocking the caller.
     */
    public final void recordCheckTime() {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit()
                .putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis())
                .apply();
    }

    /**
     * Can run on every resume: it does nothing without a pending file, clears a file that no
     * longer exists, and waits while the install permission is still missing.
     */
    public final void installPendingApk() {
        if (pendingApkFile == null) return;
        if (!pendingApkFile.exists()) {
            pendingApkFile = null;
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            return;
        }
        installApk(pendingApkFile);
    }

    public final void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
            return;
        }
        try {
            // A missing handler for the URL makes startActivity throw, which is turned into a
            // toast.
            startActivity(new Intent(StringDecoder.decode("", ""), Uri.parse(url)));
        } catch (Exception e) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
        }
    }

    /**
     * The views must be non-null; the progress area is shown in indeterminate mode and the cancel
     * and later buttons are disabled before the task is queued, so the task starts from that
     * state.
     */
    public final void startDownload(String url, View container, ProgressBar pb, TextView tv, android.widget.Button btnCancel, android.widget.Button btnLater, android.widget.Button btnGithub, boolean showGithub, Dialog dialog) {
        if (TextUtils.isEmpty(url)) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
            return;
        }
        container.setVisibility(View.VISIBLE);
        pb.setIndeterminate(true);
        pb.setProgress(0);
        tv.setText(StringDecoder.decode("", ""));
        btnCancel.setEnabled(false);
        btnLater.setEnabled(false);
        // The third button is enabled only when showGithub is true.
        btnGithub.setEnabled(showGithub);

        executor.execute(new UpdateApkDownloadTask(this, url, pb, tv, btnCancel, btnLater, btnGithub, showGithub, dialog, 0));
    }

    /**
     * Selecting the current tab is a no-op; otherwise one transaction hides the current fragment
     * and shows the target. currentFragment must already be set, which onCreate does.
     */
    public final void switchFragment(Fragment target) {
        if (target == currentFragment) return;
        FragmentManager fm = getSupportFragmentManager();
        BackStackRecord t = new BackStackRecord(fm);
        t.mReorderingAllowed = true;
        t.hide(currentFragment);
        t.show(target);
        t.commitInternal(false);
        currentFragment = target;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ThemeHelper.applyTheme(this);
        // Running after returning from the install-permission screen lets a waiting APK install
        // without another user action.
        installPendingApk();
    }
}
