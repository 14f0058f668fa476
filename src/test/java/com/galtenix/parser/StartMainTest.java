/*
 * Builds MainActivity with a config placed straight into ConfigManager, and checks what each part
 * of the screen shows or starts: the announcement, a parse from Home, the tabs, the mine and tools
 * items, the update check and the media permissions. open parses the given JSON with
 * AppConfig.fromJson, or leaves the config null, before the activity is built. Every test begins
 * with the config cleared. Only the tests that create a server need stopServer, which skips the
 * shutdown when server is null.
 */
package com.galtenix.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenix.parser.controller.HistoryController;
import com.galtenix.parser.view.DownloadManagerActivity;
import com.galtenix.parser.view.LivePhotoComposeActivity;
import com.galtenix.parser.view.MainActivity;
import com.galtenix.parser.view.ParseHistoryActivity;
import com.galtenix.parser.view.ParseResultActivity;
import com.galtenix.parser.view.WebViewActivity;

import java.net.InetAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import app.video.AppConfig;
import app.video.ConfigManager;

/**
 * The main screen with the config the splash fetched. The config's keys are hidden
 * (empty) in the app, so every section and field is read from the key "".
 */
@RunWith(RobolectricTestRunner.class)
public class StartMainTest {
    private MockWebServer server;

    @Before
    public void noConfig() {
        ConfigManager.config = null;
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    private static MainActivity open(String config) throws Exception {
        // The config must be set before setup(), because the activity's creation runs inside it.
        ConfigManager.config = config != null ? AppConfig.fromJson(config) : null;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent nextStarted(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void announcementClosedThenAParseFromHomeAndASecondStartRunWithoutACrash() throws Exception {
        MainActivity main = open("{\"\": {\"\": \"Welcome\"}}");
        // The announcement does not appear at once during setup.
        assertNull(ShadowDialog.getLatestDialog());

        // 350 ms of looper time brings the announcement up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Welcome", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // idle() lets the close that the primary button starts finish.
        dialog.findViewById(R.id.btn_primary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The server starts only after the announcement is closed, and a link to it is typed into
        // Home.
        server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("<html><head><title>clip</title></head></html>"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ((EditText) main.findViewById(R.id.et_link)).setText(server.url("/video/1").toString());
        main.findViewById(R.id.btn_parse).performClick();
        // The click only records an intent, so the result screen is built from it by hand.
        ParseResultActivity screen = Robolectric.buildActivity(ParseResultActivity.class, nextStarted(main)).setup().get();
        StartSupport.waitFor(() -> screen.loadingContainer.getVisibility() != View.VISIBLE);
        assertEquals(1, new HistoryController(screen).getHistory().size());

        // A second MainActivity in the same process shows the announcement again after the same
        // delay.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tabsSwitchBetweenHomeToolsAndMine() throws Exception {
        MainActivity main = open(null);
        // Home is the current fragment right after setup, even with no config.
        assertSame(main.homeFragment, main.currentFragment);
        assertEquals(View.VISIBLE, main.homeFragment.getView().getVisibility());

        main.findViewById(R.id.nav_tools).performClick();
        assertSame(main.toolsFragment, main.currentFragment);
        // Switching tabs sets the old fragment's view to GONE, and getView still returns that
        // view.
        assertEquals(View.GONE, main.homeFragment.getView().getVisibility());
        assertEquals(View.VISIBLE, main.toolsFragment.getView().getVisibility());

        main.findViewById(R.id.nav_mine).performClick();
        assertEquals(View.GONE, main.toolsFragment.getView().getVisibility());
        assertEquals(View.VISIBLE, main.mineFragment.getView().getVisibility());
    }

    @Test
    public void mineItemsOpenTheirScreensAndDialogs() throws Exception {
        // The same one-field config is later read back both as the feedback URL and in the about
        // text.
        MainActivity main = open("{\"\": {\"\": \"Hello\"}}");
        main.findViewById(R.id.nav_mine).performClick();

        main.findViewById(R.id.item_downloads).performClick();
        // Each click's intent is taken off the queue before the next click, so every assert sees
        // its own intent.
        assertEquals(DownloadManagerActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.item_history).performClick();
        assertEquals(ParseHistoryActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        main.findViewById(R.id.item_feedback).performClick();
        Intent feedback = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("Hello", feedback.getStringExtra(WebViewActivity.EXTRA_URL));

        main.findViewById(R.id.item_share).performClick();
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, and the real share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(ConfigManager.config.getShareText(), share.getStringExtra(""));

        main.findViewById(R.id.item_about).performClick();
        // About opens an AlertDialog whose message contains the configured text.
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertTrue(shadowOf(about).getMessage().toString().contains("Hello"));
    }

    @Test
    public void mineUpdateCheckShowsTheUpdateDialogForANewerVersion() throws Exception {
        // The config exists only on the server, because open(null) leaves ConfigManager.config
        // empty.
        server = StartSupport.configServer(StartSupport.json("{\"\": {\"\": \"3\"}}"));
        MainActivity main = open(null);
        // Runs 400 ms of work posted during start-up before the tab is switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        main.findViewById(R.id.nav_mine).performClick();

        main.findViewById(R.id.item_check_update).performClick();
        // The wait looks for btn_update, so a different dialog that appeared earlier is not taken
        // for the update dialog.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Cancel closes the dialog with no looper idle needed before the check.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toolsTabOpensTheComposerAndListsTheConfiguredTools() throws Exception {
        // The tools list comes from a JSON array; here it has a single entry, Tool A.
        MainActivity main = open("{\"\": [{\"\": \"Tool A\"}]}");
        main.findViewById(R.id.nav_tools).performClick();

        main.findViewById(R.id.item_live_photo).performClick();
        assertEquals(LivePhotoComposeActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        View list = main.findViewById(R.id.list_recommendations);
        TextView title = list.findViewById(R.id.tv_title);
        assertEquals("Tool A", title.getText().toString());
        ((View) title.getParent()).performClick();
        // The click goes to the title's parent row, and the started intent carries Tool A as its
        // data.
        assertEquals("Tool A", nextStarted(main).getDataString());
    }

    @Test
    public void grantedMediaPermissionsLeadToTheAllFilesAccessPage() throws Exception {
        // Gives the emulated device external storage before the activity is built.
        ShadowEnvironment.addExternalDir("sdcard");
        MainActivity main = open(null);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertNotNull(asked);

        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission counts as granted.
        int[] granted = new int[asked.length];
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, granted);
        // With all permissions granted, the activity starts a screen for a result.
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
