/*
 * Exercises the parse path into ParseResultActivity from both entry points, against a local
 * MockWebServer. Each test starts with ConfigManager.config cleared and a fresh server on
 * 127.0.0.1. Links point at that server, so the request the parser makes can be checked with
 * takeRequest. openResult checks that the intent targets the result screen and then builds it,
 * awaitAnswer pumps the main looper while the parse runs, and history reads what HistoryController
 * stored.
 */
package com.galtenix.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galtenix.parser.controller.HistoryController;
import com.galtenix.parser.view.MainActivity;
import com.galtenix.parser.view.ParseResultActivity;
import com.galtenix.parser.view.VideoPlayerActivity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import app.video.ConfigManager;
import app.video.HistoryItem;
import app.video.StringDecoder;
import app.video.VideoInfo;

/**
 * A link typed on Home or shared to the app is parsed by the parser its
 * platform picks (with the site keywords hidden, VideoScraper, which reads the link's own page),
 * the result is shown and saved to the parse history; a link that can't be read shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseFlowTest {
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        // Cleared so that each test starts without a config set by an earlier test.
        ConfigManager.config = null;
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, and server.url builds links that use it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Fails if the intent names any other screen, then takes the screen through create, start and
     * resume.
     */
    private static ParseResultActivity openResult(Intent started) {
        assertEquals(ParseResultActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ParseResultActivity.class, started).setup().get();
    }

    /** Runs the main thread until the parse has answered (history written or screen closed). */
    private static void awaitAnswer(ParseResultActivity screen) throws InterruptedException {
        // At most 250 rounds with a 20 ms sleep each, about five seconds of real time for work on
        // other threads. On timeout the loop returns silently and leaves the asserts that follow
        // to fail.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Either sign counts as an answer: the success case hides the loading view, and the
            // failure case finishes the screen.
            if (screen.isFinishing() || screen.loadingContainer.getVisibility() != View.VISIBLE) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private static List<HistoryItem> history(ParseResultActivity screen) {
        // A new controller reads the stored history afresh instead of looking at the screen's own
        // state.
        return new HistoryController(screen).getHistory();
    }

    @Test
    public void linkTypedOnHomeIsParsedShownAndKeptInHistory() throws Exception {
        // One queued page answers the single request the parse makes.
        server.enqueue(new MockResponse().setBody("<html><head><title>clip</title></head></html>"));
        String link = server.url("/video/1").toString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ((EditText) main.findViewById(R.id.et_link)).setText(link);
        main.findViewById(R.id.btn_parse).performClick();
        // The click only records an intent, so the result screen has to be built from it by hand.
        ParseResultActivity screen = openResult(shadowOf(main).getNextStartedActivity());
        awaitAnswer(screen);

        // Waits up to five seconds and returns null if no request came, which the next assert
        // turns into a failure.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/video/1", request.getPath());
        assertEquals(View.VISIBLE, screen.resultContainer.getVisibility());
        assertEquals(View.GONE, screen.loadingContainer.getVisibility());
        List<HistoryItem> saved = history(screen);
        // Exactly one entry is saved, holding the link as it was typed.
        assertEquals(1, saved.size());
        assertEquals(link, saved.get(0).getOriginUrl());
    }

    @Test
    public void linkSharedToTheAppOpensTheResultOfTheSharedText() throws Exception {
        String link = server.url("/share/2").toString();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The action, MIME type and extra key are all built through StringDecoder.decode.
        Intent share = new Intent(StringDecoder.decode("", ""));
        share.setType(StringDecoder.decode("", ""));
        share.putExtra(StringDecoder.decode("", ""), link);

        // newIntent delivers the share to the activity that is already running.
        controller.newIntent(share);

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ParseResultActivity.class.getName(), started.getComponent().getClassName());
        // Only the hand-off is checked: the shared text arrives as the result screen's EXTRA_URL,
        // and no request is made.
        assertEquals(link, started.getStringExtra(ParseResultActivity.EXTRA_URL));
    }

    @Test
    public void linkTheParserCannotReadShowsTheErrorAndKeepsNoHistory() throws Exception {
        // The page answers 404, which is the case of a link that can't be read.
        server.enqueue(new MockResponse().setResponseCode(404));
        // Opens the result screen directly with EXTRA_URL, without going through the main screen.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ParseResultActivity.class);
        intent.putExtra(ParseResultActivity.EXTRA_URL, server.url("/gone").toString());
        ParseResultActivity screen = openResult(intent);

        awaitAnswer(screen);

        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        // On failure the screen finishes and a toast is shown.
        assertTrue(screen.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(history(screen).isEmpty());
    }

    @Test
    public void playShowsTheResultAndOpensThePlayerWithTheStreamSetWithSetVideo() {
        // A ready VideoInfo is passed as EXTRA_INFO, so nothing is parsed and no response is
        // queued.
        VideoInfo info = new VideoInfo();
        info.setTitle("A clip");
        VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
        stream.setUrl(server.url("/clip.mp4").toString());
        info.setVideo(stream);
        VideoInfo.Author author = new VideoInfo.Author();
        author.setNickname("Someone");
        info.setAuthor(author);
        List<String> none = new ArrayList<>();
        // An empty but non-null image list.
        info.setImages(none);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ParseResultActivity.class);
        intent.putExtra(ParseResultActivity.EXTRA_INFO, info);
        ParseResultActivity screen = openResult(intent);

        assertEquals("A clip", screen.titleText.getText().toString());
        assertEquals("Someone", screen.nicknameText.getText().toString());
        assertEquals(View.VISIBLE, screen.videoContainer.getVisibility());

        screen.findViewById(R.id.iv_play_btn).performClick();

        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives a key in EXTRA_PARSE_KEY and looks the VideoInfo up in the static
        // pendingParseResults map.
        VideoInfo handed = VideoPlayerActivity.pendingParseResults.get(player.getStringExtra(VideoPlayerActivity.EXTRA_PARSE_KEY));
        // The URL given through setVideo comes back from getVideoUrl.
        assertEquals(stream.getUrl(), handed.getVideoUrl());
    }
}
