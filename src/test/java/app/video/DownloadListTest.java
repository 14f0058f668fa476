package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtenix.parser.R;
import com.galtenix.parser.controller.DownloadHistoryController;
import com.galtenix.parser.view.DownloadManagerActivity;
import com.galtenix.parser.view.VideoPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The download list (DownloadManagerActivity) as the user drives it: a record is (re)started and
 * the list, refreshed every second, shows it completed with its size or failed with its message;
 * a completed row opens the player; batch delete removes rows, and the files only when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
    private MockWebServer server;
    private DownloadHistoryController history;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        history = new DownloadHistoryController(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private DownloadItem stored(String id, String path) {
        DownloadItem item = DownloadManager.newItem(id, server.url(path).toString(), "title " + id, null, null, DownloadItem.TYPE_VIDEO, 1700000000000L);
        item.setStatus(DownloadItem.STATUS_FAILED);
        history.saveHistory(item);
        return item;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met");
    }

    private static ViewGroup rows(DownloadManagerActivity activity) {
        return activity.findViewById(R.id.rv_downloads);
    }

    private static String rowText(DownloadManagerActivity activity, int row, int id) {
        View view = rows(activity).getChildAt(row);
        return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startedDownloadShowsCompletedWithItsSizeAndOpensInThePlayer() throws Exception {
        byte[] body = new byte[700];
        body[5] = 42;
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        stored("a1", "/media/a.mp4");
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        waitFor(() -> rows(activity).getChildCount() == 1);
        View size = rows(activity).getChildAt(0).findViewById(R.id.tv_file_size);
        assertEquals(View.GONE, size.getVisibility());

        activity.startDownload(activity.findInStore("a1"), false);

        waitFor(() -> "700".equals(rowText(activity, 0, R.id.tv_file_size)));
        File saved = new File(activity.findInStore("a1").getOutputPath());
        assertEquals(700, saved.length());

        rows(activity).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra(VideoPlayerActivity.EXTRA_NO_DOWNLOAD, false));
    }

    @Test
    public void failingUrlShowsItsErrorInTheRow() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        stored("b1", "/missing.mp4");
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        waitFor(() -> rows(activity).getChildCount() == 1);

        activity.startDownload(activity.findInStore("b1"), false);

        waitFor(() -> "404".equals(rowText(activity, 0, R.id.tv_time)));
        assertEquals(View.GONE, rows(activity).getChildAt(0).findViewById(R.id.tv_file_size).getVisibility());
    }

    private File savedFile(String id) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        DownloadItem item = stored(id, "/" + id);
        item.setOutputPath(file.getAbsolutePath());
        item.setProgress(100);
        history.saveHistory(item);
        return file;
    }

    private static void batchDelete(DownloadManagerActivity activity, int row, boolean deleteFiles) {
        rows(activity).getChildAt(row).performLongClick();
        activity.findViewById(R.id.btn_batch_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CheckBox alsoFiles = (CheckBox) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        alsoFiles.setChecked(deleteFiles);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void batchDeleteRemovesRowsAndTheFilesOnlyWhenAsked() throws Exception {
        File kept = savedFile("c1");
        File removed = savedFile("c2");
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        waitFor(() -> rows(activity).getChildCount() == 2);

        // newest first: row 0 is c2
        batchDelete(activity, 0, true);
        waitFor(() -> rows(activity).getChildCount() == 1);
        assertFalse(removed.exists());
        assertEquals("c1", history.getHistory().get(0).getId());

        batchDelete(activity, 0, false);
        waitFor(() -> rows(activity).getChildCount() == 0);
        assertTrue(kept.exists());
        assertTrue(history.getHistory().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
