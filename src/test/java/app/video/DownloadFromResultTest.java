package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galtenix.parser.R;
import com.galtenix.parser.controller.DownloadHistoryController;
import com.galtenix.parser.view.ParseResultActivity;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The result page's download buttons (video, all images, cover, music) queue one record
 * each; each is fetched from its URL and ends in the download list completed with its file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFromResultTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // every path answers with a body of its own length so that each saved file can be told apart
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(new byte[request.getPath().length() * 100]));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void videoImagesCoverAndMusicAreDownloadedIntoTheList() throws Exception {
        VideoInfo info = new VideoInfo();
        info.setTitle("A post");
        info.setCoverUrl(server.url("/cover.jpg").toString());
        info.setVideoUrl(server.url("/video/clip.mp4").toString());
        VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
        stream.setUrl(info.getVideoUrl());
        info.setVideo(stream);
        List<String> images = new ArrayList<>();
        images.add(server.url("/img/1.jpg").toString());
        images.add(server.url("/img/22.jpg").toString());
        info.setImages(images);
        VideoInfo.Music music = new VideoInfo.Music();
        music.setUrl(server.url("/music/song.mp3").toString());
        info.setMusic(music);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParseResultActivity.class);
        intent.putExtra(ParseResultActivity.EXTRA_INFO, info);
        ParseResultActivity screen = Robolectric.buildActivity(ParseResultActivity.class, intent).setup().get();

        screen.findViewById(R.id.btn_download_video).performClick();
        screen.findViewById(R.id.btn_download_all_images).performClick();
        screen.findViewById(R.id.btn_download_cover).performClick();
        screen.findViewById(R.id.btn_download_music).performClick();

        DownloadHistoryController history = new DownloadHistoryController(screen);
        Set<String> expected = new HashSet<>();
        for (String path : new String[]{"/video/clip.mp4", "/img/1.jpg", "/img/22.jpg", "/cover.jpg", "/music/song.mp3"}) {
            expected.add(server.url(path).toString());
        }
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            List<DownloadItem> records = history.getHistory();
            boolean allDone = records.size() == expected.size();
            for (DownloadItem record : records) {
                allDone &= record.getProgress() == 100;
            }
            if (allDone) {
                for (DownloadItem record : records) {
                    assertTrue(expected.remove(record.getUrl()));
                    assertNull(record.getErrorMessage());
                    File saved = new File(record.getOutputPath());
                    assertEquals(android.net.Uri.parse(record.getUrl()).getPath().length() * 100, saved.length());
                }
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("downloads not completed: " + records.size());
            }
            Thread.sleep(50);
        }
    }
}
