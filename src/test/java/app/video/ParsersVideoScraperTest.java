package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;

/**
 * One site parser's entry run on a link served on this machine. VideoScraper is chosen because
 * its path holds with the hidden strings empty: the link pattern finds nothing so the link is
 * used as given, the page is read through the HTTP layer, and its empty field patterns have no
 * group, so the result carries what the code sets from the request itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersVideoScraperTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void parsesServedPageIntoVideoInfo() throws Exception {
        server.enqueue(new MockResponse().setBody("<html><head><title>clip</title></head><body></body></html>"));
        String link = server.url("/video/42").toString();

        VideoInfo info = new VideoScraper().parseVideo("  " + link + "  ");

        RecordedRequest request = server.takeRequest();
        assertEquals("/video/42", request.getPath());
        assertTrue(info.isSuccess());
        assertEquals(link, info.getReferer());
        assertNotNull(info.getVideo());
        assertNotNull(info.getAuthor());
        assertNotNull(info.getRaw());
        assertEquals("", info.getPlatform());
    }

    @Test
    public void pageItCannotReadGivesItsError() {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("gone"));
        server.enqueue(new MockResponse().setBody(""));
        String link = server.url("/video/missing").toString();
        VideoScraper parser = new VideoScraper();

        try {
            parser.parseVideo(link);
            fail("a 404 page gave a result");
        } catch (Exception e) {
            assertEquals("404", e.getMessage());
        }
        try {
            parser.parseVideo(link);
            fail("an empty page gave a result");
        } catch (Exception e) {
            assertEquals("", e.getMessage());
        }
    }
}
