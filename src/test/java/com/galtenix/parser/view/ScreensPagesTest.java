/*
 * Runs three screens under Robolectric and checks what they show and how they end. The live-photo
 * composer gets two fake picker results, each an Intent whose ClipData holds two files written to
 * the temporary folder. It is then exported while waitFor polls its status text, and the output
 * folder is read back from that text. The web page screen gets a URL from a local MockWebServer
 * and must record it, show it as its title and finish on back. The prewarm screen must load a
 * given URL and, without one, finish cancelled during setup.
 */
package com.galtenix.parser.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtenix.parser.R;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Live-photo composing from picked images and videos, the web page screen, the hidden Douyin page. */
@RunWith(RobolectricTestRunner.class)
public class ScreensPagesTest {
    /**
     * Gives each test a new directory that JUnit deletes afterwards; picked writes the fake picked
     * files into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Polls every 10 ms for up to 10 s, then fails with "timed out". Idling the main Looper
     * between checks runs whatever was posted to the main thread meanwhile, so results that
     * background work hands back there can change the condition.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the data Intent a multi-select picker would return: files prefix1 and prefix2 with
     * the same bytes, both referenced by file URIs in one ClipData, so the activity sees two
     * items.
     */
    private Intent picked(String prefix, byte[] content) throws Exception {
        File a = folder.newFile(prefix + "1");
        File b = folder.newFile(prefix + "2");
        Files.write(a.toPath(), content);
        Files.write(b.toPath(), content);
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        data.setClipData(clip);
        return data;
    }

    @Test
    public void livePhotosAreComposedFromThePickedImagesAndVideosIntoFiles() throws Exception {
        LivePhotoComposeActivity activity = Robolectric.buildActivity(LivePhotoComposeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        byte[] video = {9, 8, 7, 6, 5};

        activity.findViewById(R.id.btn_pick_images).performClick();
        // The pick button has to start an activity for result; receiveResult answers that request
        // with RESULT_OK and the fake data, as onActivityResult would receive it.
        ShadowActivity.IntentForResult images = shadow.getNextStartedActivityForResult();
        assertNotNull(images);
        shadow.receiveResult(images.intent, Activity.RESULT_OK, picked("image", new byte[]{1, 2, 3}));
        activity.findViewById(R.id.btn_pick_videos).performClick();
        ShadowActivity.IntentForResult videos = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(videos.intent, Activity.RESULT_OK, picked("video", video));
        // The selection text is the label string followed directly by the count, here the label
        // plus "2".
        assertEquals(activity.getString(R.string.tools_selected_images) + 2, activity.selectedImagesText.getText().toString());
        assertEquals(activity.getString(R.string.tools_selected_videos) + 2, activity.selectedVideosText.getText().toString());

        activity.findViewById(R.id.btn_export).performClick();
        TextView status = activity.findViewById(R.id.tv_status);
        String success = activity.getString(R.string.tools_export_success);
        waitFor(() -> status.getText().toString().startsWith(success));

        // The status is the success string, one separator character, then the output folder's
        // path; a success string of 7 characters puts the path at index 8.
        File outputDir = new File(status.getText().toString().substring(success.length() + 1));
        File[] files = outputDir.listFiles();
        assertNotNull(files);
        assertEquals(2, files.length);
        for (File file : files) {
            // the still and the video of a pair share one name while the suffixes are hidden: the video is written last
            assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void webPageScreenLoadsThePageItIsGivenAndBackCloses() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("<html><body>help</body></html>"));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            String url = server.url("/help.html").toString();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, url);
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            WebView webView = activity.findViewById(R.id.web_view);
            // The WebView shadow records the URL handed to loadUrl, so this checks what the screen
            // asked to load.
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            assertEquals(url, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

            activity.findViewById(R.id.btn_back).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            // Shutdown sits in finally so the server's port is released even when an assertion
            // fails.
            server.shutdown();
        }
    }

    @Test
    public void douyinCookiePrewarmLoadsTheUrlItIsGivenAndCancelsWithoutOne() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:1/video/123";
        Intent intent = new Intent(app, DouyinCookiePrewarmActivity.class).putExtra(DouyinCookiePrewarmActivity.EXTRA_URL, url);
        DouyinCookiePrewarmActivity activity = Robolectric.buildActivity(DouyinCookiePrewarmActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());

        // Without EXTRA_URL the screen finishes during setup and reports RESULT_CANCELED to its
        // caller.
        DouyinCookiePrewarmActivity empty = Robolectric.buildActivity(DouyinCookiePrewarmActivity.class,
                new Intent(app, DouyinCookiePrewarmActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}
