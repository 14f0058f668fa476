/*
 * Runs SplashActivity against a local config server from StartSupport and checks where it goes in
 * each case. A served config with no newer version leads to the main screen; a newer version
 * brings up an update dialog that back cannot close. The test also covers the apk download and
 * install, and the retry when the server fails. launch builds the activity from the manifest's
 * launcher intent. nextStarted only peeks at the application's started activities, so repeated
 * checks see the same intent.
 */
package com.galtenix.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galtenix.parser.view.MainActivity;
import com.galtenix.parser.view.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import app.video.ConfigManager;

/**
 * The launcher asks the config server, then opens the main screen or the update dialog.
 * The config's keys are hidden (empty) in the app, so every section and field is read from the key "".
 */
@RunWith(RobolectricTestRunner.class)
public class StartSplashTest {
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    private SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Peeking leaves the intent in the queue, so waitFor and the assert after it read the same
        // one.
        return shadowOf(app).peekNextStartedActivity();
    }

    @Test
    public void servedConfigWithoutNewerVersionOpensMainScreen() throws Exception {
        server = StartSupport.configServer(StartSupport.json("{}"));
        SplashActivity splash = launch();

        assertEquals("Version 1.0.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        StartSupport.waitFor(() -> nextStarted() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Reaching the main screen leaves the fetched config in ConfigManager, and the request
        // went to the path that configServer set.
        assertNotNull(ConfigManager.config);
        assertEquals("/config.json", server.takeRequest().getPath());
    }

    @Test
    public void newerVersionShowsUpdateDialogThatBackCannotDismiss() throws Exception {
        // The served version 2 is compared with the app's 1.0.0 shown on the splash.
        server = StartSupport.configServer(StartSupport.json("{\"\": {\"\": \"2\"}}"));
        SplashActivity splash = launch();

        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Back is ignored: the dialog stays open and no activity is started.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertNull(nextStarted());

        // Cancel closes the dialog, and the splash then opens the main screen and finishes.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateApkDownloadsIntoTheDialogAndInstallsOnceAllowed() throws Exception {
        // Only the length of these bytes is checked, against the file that gets written.
        byte[] apk = new byte[40_000];
        // The second queued response answers the apk download that follows the config request.
        server = StartSupport.configServer(StartSupport.json("{\"\": {\"\": \"2\"}}"),
                new MockResponse().setBody(new Buffer().write(apk)));
        // Built through a controller without the launcher intent, so the test can pause and resume
        // it later.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ProgressBar bar = dialog.findViewById(R.id.progress_download);

        // The download is started directly with the dialog's own views instead of through a button
        // click.
        splash.startDownload(server.url("/app.apk").toString(), dialog.findViewById(R.id.layout_download_progress), bar,
                dialog.findViewById(R.id.tv_download_progress), dialog.findViewById(R.id.btn_update),
                dialog.findViewById(R.id.btn_update_internal), dialog.findViewById(R.id.btn_cancel), false, dialog);
        // pendingInstallFile is set once the download has finished.
        StartSupport.waitFor(() -> splash.pendingInstallFile != null);
        assertEquals(100, bar.getProgress());
        assertEquals(apk.length, splash.pendingInstallFile.length());
        assertTrue(dialog.isShowing());
        // Install permission is not yet allowed, so the first activity started is the permission
        // request and the file stays pending.
        assertNotNull("install permission asked first", shadowOf(splash).getNextStartedActivity());

        shadowOf(splash.getPackageManager()).setCanRequestPackageInstalls(true);
        // Pause and resume make the splash check again; now that installs are allowed, it clears
        // the pending file and starts the install.
        controller.pause().resume();
        assertNull(splash.pendingInstallFile);
        Intent install = shadowOf(splash).getNextStartedActivity();
        // The apk is handed over as a content URI rather than a file path.
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void configServerDownRetriesOnceThenAsksAndRetryRecovers() throws Exception {
        // Two 503 responses, then a good config: the first failure is retried automatically, and
        // the second one brings up the alert.
        server = StartSupport.configServer(new MockResponse().setResponseCode(503), new MockResponse().setResponseCode(503),
                StartSupport.json("{}"));
        launch();

        StartSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Exactly two requests reach the server before the alert appears: the first try and one
        // automatic retry.
        assertEquals(2, server.getRequestCount());
        // The alert cannot be cancelled, so the user has to answer it.
        assertFalse(shadowOf(alert).isCancelable());
        assertNull(nextStarted());

        // The positive button retries, and the third queued response lets the main screen open.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSupport.waitFor(() -> nextStarted() != null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
