/*
 * Drives downloads end to end against a local MockWebServer. Each test queues canned responses,
 * starts a record through DownloadManager or directly through VideoDownloader, then polls the
 * stored history until the record finishes. The cases are a plain file, an AES-encrypted playlist,
 * a master playlist with two variants, a 404 followed by a resume, a refused connection and a
 * cancel during transfer. Records come from the record helper with the server's URL, and results
 * are read back only through DownloadHistoryController.
 */
package app.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.galtenix.parser.controller.DownloadHistoryController;
import com.galtenix.parser.download.AppDownloadService;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download engine as the download list and the result page drive it: DownloadManager queues a
 * record, DownloadWorker (mode 0) runs it off the main thread through the stream downloader, and the
 * record in DownloadHistoryController ends completed (saved file, progress 100) or failed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    private MockWebServer server;
    private Context context;
    private DownloadHistoryController history;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 asks for any free loopback port; server.url then builds links with that port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        context = RuntimeEnvironment.getApplication();
        // The tests read the engine's stored records back through this controller's getHistory.
        history = new DownloadHistoryController(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Deterministic pattern: size 3 with seed 7 gives 7, 38, 69. Equal arguments give
            // equal arrays, and different seeds give different bodies.
            data[i] = (byte) (i * 31 + seed);
        }
        return data;
    }

    private DownloadItem record(String id, String path) {
        // A fixed creation time keeps records reproducible, and the title is built from the id.
        return DownloadManager.newItem(id, server.url(path).toString(), "clip " + id, null, null, DownloadItem.TYPE_VIDEO, 1700000000000L);
    }

    /** Waits until the stored record of id has finished (progress 100 or an error message). */
    private DownloadItem awaitFinished(String id) throws InterruptedException {
        // Bounded at 15 s with a poll every 50 ms. A record counts as finished on progress 100 or
        // on any error message, whichever appears first.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (DownloadItem item : history.getHistory()) {
                if (id.equals(item.getId()) && (item.getProgress() == 100 || item.getErrorMessage() != null)) {
                    return item;
                }
            }
            Thread.sleep(50);
        }
        fail("download " + id + " did not finish");
        // Never reached because fail throws; the return is there only so the method compiles.
        return null;
    }

    @Test
    public void fileDownloadIsSavedAndRecordCompletedWithItsSize() throws Exception {
        // 300 000 bytes with seed 7; the saved file must match in length and in every byte.
        byte[] body = bytes(300_000, 7);
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));

        DownloadManager.getInstance().startPrimaryDownload(context, record("file1", "/media/clip.mp4"));

        DownloadItem done = awaitFinished("file1");
        assertNull(done.getErrorMessage());
        assertEquals(100, done.getProgress());
        File saved = new File(done.getOutputPath());
        assertTrue(saved.getName().endsWith(".mp4"));
        assertEquals(body.length, saved.length());
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        // the temporary folder is gone once the file is saved
        assertFalse(new File(done.getTempDir()).exists());
        // the download service runs while the queue has work
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppDownloadService.class.getName(), started.getComponent().getClassName());
        // The service stop comes after the worker ends, so it is polled for up to 5 s instead of
        // read once.
        long end = System.currentTimeMillis() + 5000;
        Intent stopped = null;
        while (stopped == null && System.currentTimeMillis() < end) {
            stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            Thread.sleep(20);
        }
        assertEquals(AppDownloadService.class.getName(), stopped.getComponent().getClassName());
    }

    private static byte[] aes(byte[] key, long ivNumber, byte[] data) throws Exception {
        byte[] iv = new byte[16];
        // Fills bytes 15 down to 8 with the number, most significant byte first, and leaves bytes
        // 0 to 7 zero: 7 gives fifteen zero bytes followed by 7. This is the IV HLS uses when a
        // key line has no IV attribute, namely the segment's media sequence number.
        for (int i = 15; i >= 8; i--, ivNumber >>= 8) {
            iv[i] = (byte) ivNumber;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    @Test
    public void encryptedPlaylistSegmentsAreDecryptedWithTheirKeyAndSequenceIv() throws Exception {
        byte[] key = bytes(16, 9);
        byte[] first = bytes(3000, 4);
        byte[] second = bytes(1000, 5);
        server.enqueue(new MockResponse().setBody("#EXTM3U\n#EXT-X-MEDIA-SEQUENCE:7\n"
                + "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF:4.0,\ns7.ts\n#EXTINF:4.0,\ns8.ts\n#EXT-X-ENDLIST\n"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(aes(key, 7, first))));
        server.enqueue(new MockResponse().setBody(new Buffer().write(key)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(aes(key, 8, second))));

        DownloadManager.getInstance().startPrimaryDownload(context, record("aes1", "/enc/index.m3u8"));

        DownloadItem done = awaitFinished("aes1");
        assertNull(done.getErrorMessage());
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        // Padding removed and plaintexts joined in playlist order: 3000 bytes, then 1000.
        assertArrayEquals(joined, Files.readAllBytes(new File(done.getOutputPath()).toPath()));
    }

    @Test
    public void playlistStreamTakesBestVariantAndJoinsItsSegments() throws Exception {
        byte[] first = bytes(2000, 1);
        byte[] second = bytes(3000, 2);
        // Master playlist with two variants; the engine must pick bandwidth 2400000 over 800000.
        server.enqueue(new MockResponse().setBody("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2400000\nhigh/index.m3u8\n"));
        server.enqueue(new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:4\n"
                + "#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\n/abs/seg1.ts\n#EXT-X-ENDLIST\n"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(first)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(second)));

        DownloadManager.getInstance().startPrimaryDownload(context, record("hls1", "/live/master.m3u8"));

        DownloadItem done = awaitFinished("hls1");
        assertNull(done.getErrorMessage());
        // Consumes the master playlist request, so the next calls see the later requests in order.
        server.takeRequest();
        // The relative variant URI is resolved against the master's directory, /live/.
        assertEquals("/live/high/index.m3u8", server.takeRequest().getPath());
        // seg0.ts resolves against the variant's own directory, /live/high/.
        assertEquals("/live/high/seg0.ts", server.takeRequest().getPath());
        // A path starting with / keeps the host but replaces the whole path.
        assertEquals("/abs/seg1.ts", server.takeRequest().getPath());
        // no media muxer under Robolectric: the joined segments are kept as they came
        byte[] saved = Files.readAllBytes(new File(done.getOutputPath()).toPath());
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        assertArrayEquals(joined, saved);
    }

    @Test
    public void failingUrlFailsAndTheFailedRecordResumes() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("gone"));
        DownloadManager.getInstance().startPrimaryDownload(context, record("retry1", "/media/a.mp4"));

        DownloadItem failed = awaitFinished("retry1");
        // The HTTP status appears in the stored error text.
        assertTrue(failed.getErrorMessage().contains("404"));
        assertTrue(failed.getProgress() < 100);
        assertNull(failed.getOutputPath());

        // Continue from the list: the stored record is started again and now completes
        byte[] body = "now here".getBytes(StandardCharsets.UTF_8);
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        // Cleared so the resumed record is not treated as already finished; the loop below also
        // waits only for progress 100.
        failed.setErrorMessage(null);
        DownloadManager.getInstance().startPrimaryDownload(context, failed);

        long end = System.currentTimeMillis() + 15000;
        DownloadItem done = null;
        while (done == null && System.currentTimeMillis() < end) {
            for (DownloadItem item : history.getHistory()) {
                if ("retry1".equals(item.getId()) && item.getProgress() == 100) {
                    done = item;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(done);
        assertNull(done.getErrorMessage());
        assertArrayEquals(body, Files.readAllBytes(new File(done.getOutputPath()).toPath()));
        // Resuming updates the same record instead of adding a second one.
        assertEquals(1, history.getHistory().size());
    }

    @Test
    public void refusedConnectionFailsTheRecordAfterItsRetries() throws Exception {
        DownloadItem item = record("refused1", "/media/b.mp4");
        // Shut down before starting, so every connection attempt is refused.
        server.shutdown();

        // Called directly instead of through DownloadManager, so the test can join the thread and
        // bound its retries at 15 s.
        Thread worker = new Thread(() -> VideoDownloader.download(context, item));
        // A daemon thread, so a worker still retrying can't keep the test JVM alive.
        worker.setDaemon(true);
        worker.start();
        worker.join(15000);
        assertFalse("still retrying", worker.isAlive());

        // The only record, stored by the download call itself.
        DownloadItem failed = history.getHistory().get(0);
        assertEquals("refused1", failed.getId());
        assertFalse(failed.getErrorMessage().isEmpty());
        assertNull(failed.getOutputPath());
    }

    @Test
    public void cancelStopsTheTaskAndLeavesItsRecordAlone() throws Exception {
        // about 1.3 s of body: a task that was not stopped has finished well before the checks below
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes(200_000, 3)))
                .throttleBody(16_384, 100, java.util.concurrent.TimeUnit.MILLISECONDS));
        DownloadManager manager = DownloadManager.getInstance();
        manager.startPrimaryDownload(context, record("cancel1", "/media/slow.mp4"));
        // Blocks until the request reaches the server, so the cancel below hits a transfer that is
        // already running.
        server.takeRequest();
        Thread.sleep(300);

        manager.cancel("cancel1");
        // 2.5 s is longer than the whole throttled body, so a task that was not cancelled would
        // have reached progress 100.
        Thread.sleep(2500);

        DownloadItem stored = history.getHistory().get(0);
        assertEquals("cancel1", stored.getId());
        assertTrue(stored.getProgress() < 100);
        // A cancel is not recorded as a failure: no error text and no saved file.
        assertNull(stored.getErrorMessage());
        assertNull(stored.getOutputPath());
    }
}
