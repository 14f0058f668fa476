package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's own code reading JSON through the JSON layer: a parser reading a JSON page served on
 * this machine (VideoExtractor.resolveRedirectUrl: its hidden member name is empty, so the
 * member "" carries the location), and the first commit's fastjson codecs as fastjson hands them
 * the tokens of a text.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonLayerTest {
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
    public void parserReadsLocationFromServedJson() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"\": \"  https://cdn.test/v/42.mp4 \", \"n\": [1, {\"k\": true}]}"));
        String link = server.url("/redirect/42").toString();

        String resolved = new VideoExtractor().resolveRedirectUrl(link, null);

        assertEquals("/redirect/42", server.takeRequest().getPath());
        assertEquals("https://cdn.test/v/42.mp4", resolved);
    }

    @Test
    public void parserKeepsLinkWhenServedJsonIsMalformed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"\": \"https://cdn.test/v.mp4\""));
        String link = server.url("/redirect/7").toString();

        assertEquals(link, new VideoExtractor().resolveRedirectUrl(link, null));
    }

    @Test
    public void longCodecReadsNumberTokensAndReportsOtherValues() {
        ParserConfig config = new ParserConfig();
        config.putDeserializer(Long.class, LongCodec.INSTANCE);

        assertEquals(Long.valueOf(9007199254740993L), JSON.parseObject("9007199254740993", Long.class, config));
        assertEquals(Long.valueOf(12L), JSON.parseObject("12.9", Long.class, config));
        assertEquals(Long.valueOf(34L), JSON.parseObject("\"34\"", Long.class, config));
        try {
            JSON.parseObject("{\"a\": 1}", Long.class, config);
            fail("an object read as a long");
        } catch (JsonException e) {
            assertEquals("parseLong error, field : null", e.getMessage());
        }
    }

    @Test
    public void booleanCodecReadsTrueFalseAndOneAsBoolean() {
        ParserConfig config = new ParserConfig();
        config.putDeserializer(Boolean.class, BooleanCodec.INSTANCE);
        config.putDeserializer(AtomicBoolean.class, BooleanCodec.INSTANCE);

        assertEquals(Boolean.TRUE, JSON.parseObject("1", Boolean.class, config));
        assertEquals(Boolean.FALSE, JSON.parseObject("7", Boolean.class, config));
        assertEquals(Boolean.FALSE, JSON.parseObject("false", Boolean.class, config));
        assertTrue(JSON.<AtomicBoolean>parseObject("true", AtomicBoolean.class, config).get());
        try {
            JSON.parseObject("\"maybe\"", Boolean.class, config);
            fail("a word read as a boolean");
        } catch (JsonParseException e) {
            assertEquals("parseBoolean error, field : null", e.getMessage());
        }
    }

    @Test
    public void longCodecMarksIntRangeLongsWhenClassNamesAreWritten() {
        SerializeConfig config = new SerializeConfig();
        config.put(Long.class, LongCodec.INSTANCE);

        assertEquals("5", JSON.toJSONString(5L, config));
        assertEquals("5L", JSON.toJSONString(5L, config, com.alibaba.fastjson.serializer.SerializerFeature.WriteClassName));
        assertEquals("5000000000", JSON.toJSONString(5000000000L, config, com.alibaba.fastjson.serializer.SerializerFeature.WriteClassName));
    }
}
