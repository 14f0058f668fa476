package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers' HTTP reads against a local server. The app's header names are hidden (empty) strings. */
@RunWith(RobolectricTestRunner.class)
public class HttpFetchTest {
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchResponseSendsItsHeadersAndReturnsTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":1}"));

        String body = new VideoExtractor().fetchResponse(server.url("/api").toString(), "agent",
                "https://viewer:secret@example.com/watch");

        assertEquals("{\"data\":1}", body);
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/api", request.getPath());
        // Every header name is the same hidden string, so the last one set stands: the page's credentials.
        assertEquals("secretviewer", request.getHeader(""));
    }

    @Test
    public void fetchResponseFailingStatusThrowsWithStatusAndBody() {
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));

        try {
            new VideoExtractor().fetchResponse(server.url("/api").toString(), null, null);
            fail("a 503 must not come back as a body");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("503 "));
            assertTrue(e.getMessage(), e.getMessage().endsWith("\nbusy"));
        }
    }

    @Test
    public void siteParserReadsTheRedirectItselfInsteadOfFollowingIt() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/next"));
        server.enqueue(new MockResponse().setBody("followed"));

        try {
            new SiteParser().parseVideo(server.url("/share").toString());
            fail("a redirect without the site's location header is an error");
        } catch (Exception expected) {
            // the parser's own error path
        }

        assertEquals(1, server.getRequestCount());
        assertEquals("/share", server.takeRequest().getPath());
    }
}
