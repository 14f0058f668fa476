/*
 * Runs the startup screen: it reads a flag from the launch intent, shows the installed version
 * name, registers a result launcher and then starts an update check through ConfigManager, passing
 * a MultiHandler callback. For the update path, startDownload locks the dialog buttons and runs an
 * UpdateApkDownloadTask on a single background thread. installApk hands an APK to the system
 * installer through a FileProvider URI. If the app may not install packages yet, installApk opens
 * the permission screen instead, and any file kept in pendingInstallFile is tried again in
 * onResume by checkPendingInstall. launchMainActivity opens MainActivity and always finishes this
 * screen.
 */
package com.galtenix.parser.view;

import app.video.BaseActivity;
import app.video.ConfigManager;
import app.video.UpdateApkDownloadTask;
import app.video.GetContentContract;
import app.video.HttpClient;
import app.video.MultiHandler;
import app.video.ResultCallbacks;
import app.video.ResultLauncher;
import app.video.StringDecoder;
import app.video.UiUtils;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galtenix.parser.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashActivity extends BaseActivity {

    /**
     * This is the extra key, and the next field holds the value it must match; exitRequested is
     * true only on an exact match, and a missing extra gives null and therefore false.
     */
    public static final String EXTRA_KEY = StringDecoder.decode("", "");
    public static final String EXTRA_TARGET_VALUE = StringDecoder.decode("", "");
    public static final HttpClient SINGLETON_HELPER = new HttpClient();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread runs downloads one at a time, in the order they are submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public ResultLauncher permissionRequester;
    public TextView versionText;
    public TextView statusText;
    public String versionName = StringDecoder.decode("", "");
    public boolean exitRequested;
    public boolean retried = false;
    public File pendingInstallFile;




    /**
     * Trims the text, splits it into parts, strips a regex pattern from each part and parses what
     * is left as an int.
     */
    public static int[] parseVersionParts(String raw) {
        try {
            String[] parts = raw.trim().split(StringDecoder.decode("", ""));
            int[] nums = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                String numStr = parts[i].replaceAll(StringDecoder.decode("", ""), "");
                nums[i] = Integer.parseInt(numStr);
            }
            return nums;
        } catch (Exception e) {
            // Any failure, such as null input, an empty part or non-numeric text, drops the whole
            // result to {0} rather than returning the parts parsed so far.
            return new int[]{0};
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.init(this);
        // When blocked, onCreate returns before setContentView, so no views are bound, statusText
        // stays null and no update check is started.
        if (UiUtils.blocked) {
            return;
        }
        setContentView(R.layout.activity_splash);

        Intent intent = getIntent();
        if (intent != null) {
            String secure = intent.getStringExtra(EXTRA_KEY);
            exitRequested = EXTRA_TARGET_VALUE.equals(secure);
        }

        ProgressBar progressBar = findViewById(R.id.progress_bar);
        statusText = findViewById(R.id.tv_loading);
        versionText = findViewById(R.id.tv_version);

        GetContentContract requestPermission = new GetContentContract();
        // Registered during onCreate; installApk later launches the install-permission settings
        // screen through it.
        permissionRequester = registerForResult(new ResultCallbacks(22, this), requestPermission);

        try {
            // If the package lookup throws or gives an empty version name, a fixed fallback text
            // is used instead.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (pInfo != null && !TextUtils.isEmpty(pInfo.versionName)) {
                versionName = pInfo.versionName;
            } else {
                versionName = StringDecoder.decode("", "");
            }
        } catch (Exception ignored) {
            versionName = StringDecoder.decode("", "");
        }

        if (versionText != null) {
            versionText.setText(getString(R.string.version_format, versionName));
        }

        // Started last, after statusText is bound, because checkForUpdate writes its status there.
        checkForUpdate();
    }

    public final void launchMainActivity() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } catch (Exception ignored) {
        }
        // Runs even when starting MainActivity throws, so the splash screen is always closed.
        finish();
    }

    public final void installApk(File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
            return;
        }

        // 检查 Android O+ 安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later without permission to install packages, this opens the
            // settings screen and returns; no install happens in this call.
            if (!getPackageManager().canRequestPackageInstalls()) {
                try {
                    Intent intent = new Intent(StringDecoder.decode("", ""));
                    intent.setData(Uri.parse(StringDecoder.decode("", "") + getPackageName()));
                    permissionRequester.launch(intent);
                } catch (Exception e) {
                    UiUtils.showToast(this, StringDecoder.decode("", ""));
                }
                return;
            }
        }

        try {
            // The authority is the package name plus a suffix; getUriForFile throws unless it
            // matches a FileProvider declared for the app, and the catch below turns that into a
            // toast.
            Uri apkUri = FileProvider.getUriForFile(this, apkFile, getPackageName() + StringDecoder.decode("", ""));
            Intent intent = new Intent(StringDecoder.decode("", ""));
            intent.setDataAndType(apkUri, StringDecoder.decode("", ""));
            // The read grant lets the installer open the content URI, which it could not read
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Cleared only after startActivity succeeds, so a failed start leaves the file pending
            // for the next onResume.
            pendingInstallFile = null;
        } catch (Exception e) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
        }
    }

    public final void checkPendingInstall() {
        if (pendingInstallFile == null) {
            return;
        }
        if (!pendingInstallFile.exists()) {
            // The file is gone, so the pending state is dropped instead of being retried on every
            // resume.
            pendingInstallFile = null;
            return;
        }
        // 检查 Android O+ 安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                // Permission is still missing, so the file stays pending until a later resume
                // finds it granted.
                return;
            }
        }
        installApk(pendingInstallFile);
    }



    public final void checkForUpdate() {
        if (statusText != null) {
            statusText.setText(StringDecoder.decode("", ""));
        }

        // The result arrives through the MultiHandler built with index 29 and this activity.
        ConfigManager.requestUpdate(this, new MultiHandler(29, this));
    }

    public final void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
            return;
        }

        try {
            Intent intent = new Intent(StringDecoder.decode("", ""), Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
        }
    }

    /**
     * Both the dialog and force are passed on to the download task; force is also used below to
     * decide whether extraButton stays enabled.
     */
    public final void startDownload(String apkUrl, View progressContainer, ProgressBar progressBar,
                               TextView progressText, Button updateButton, Button laterButton,
                               Button extraButton, boolean force, Dialog dialog) {
        if (TextUtils.isEmpty(apkUrl)) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
            return;
        }

        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressText.setText(StringDecoder.decode("", ""));

        // Update and later are disabled so the dialog cannot start a second download or be
        // dismissed while this one runs.
        updateButton.setEnabled(false);
        laterButton.setEnabled(false);
        extraButton.setEnabled(force);

        UpdateApkDownloadTask downloadTask = new UpdateApkDownloadTask(this, apkUrl, progressBar,
                progressText, updateButton, laterButton, extraButton,
                force, dialog, 1);
        // Returns at once; because the executor has a single thread, a second call waits in the
        // queue behind this download.
        executor.execute(downloadTask);
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Resuming after the settings screen is where a pending install continues once the
        // permission has been granted.
        checkPendingInstall();
    }
}
