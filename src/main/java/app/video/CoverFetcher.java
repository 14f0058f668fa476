package app.video;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * The parse dispatch: the executor parses run on, and the site parsers, each registered with the
 * hidden keyword of its site's links. A link goes to the first parser whose keyword it contains,
 * in the order below: {@link VideoScraper}, the parser that reads the link's own page, then the
 * rest by class name. The order only counts where keywords overlap; with every keyword hidden
 * (empty) the first entry, VideoScraper, takes every link.
 */
public final class CoverFetcher {
    /** Where parses run, off the main thread. */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /** The main thread, where answers are delivered. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A parser and the keyword of the links it reads. */
    public static final class Entry {
        public final String keyword;
        public final Supplier<BaseParser> factory;

        public Entry(String keyword, Supplier<BaseParser> factory) {
            this.keyword = keyword;
            this.factory = factory;
        }
    }

    public static final List<Entry> PARSERS = Collections.unmodifiableList(Arrays.asList(
            new Entry(StringDecoder.decode("", ""), VideoScraper::new),
            new Entry(StringDecoder.decode("", ""), AwemeParser::new),
            new Entry(StringDecoder.decode("", ""), HtmlVideoParser::new),
            new Entry(StringDecoder.decode("", ""), MediaPageParser::new),
            new Entry(StringDecoder.decode("", ""), MediaParser::new),
            new Entry(StringDecoder.decode("", ""), MediaParser2::new),
            new Entry(StringDecoder.decode("", ""), PageVideoParser::new),
            new Entry(StringDecoder.decode("", ""), PageVideoParser2::new),
            new Entry(StringDecoder.decode("", ""), PageVideoParser3::new),
            new Entry(StringDecoder.decode("", ""), RoomInfoParser::new),
            new Entry(StringDecoder.decode("", ""), SharePageParser::new),
            new Entry(StringDecoder.decode("", ""), ShareParser::new),
            new Entry(StringDecoder.decode("", ""), ShareVideoParser::new),
            new Entry(StringDecoder.decode("", ""), ShortVideoParser::new),
            new Entry(StringDecoder.decode("", ""), SiteParser::new),
            new Entry(StringDecoder.decode("", ""), SiteVideoParser::new),
            new Entry(StringDecoder.decode("", ""), SiteVideoParser3::new),
            new Entry(StringDecoder.decode("", ""), UrlVideoParser::new),
            new Entry(StringDecoder.decode("", ""), VideoExtractor::new),
            new Entry(StringDecoder.decode("", ""), VideoExtractor2::new),
            new Entry(StringDecoder.decode("", ""), VideoInfoExtractor::new),
            new Entry(StringDecoder.decode("", ""), VideoInfoParser::new),
            new Entry(StringDecoder.decode("", ""), VideoInfoParser2::new),
            new Entry(StringDecoder.decode("", ""), VideoInfoParser3::new),
            new Entry(StringDecoder.decode("", ""), VideoInfoParser4::new),
            new Entry(StringDecoder.decode("", ""), VideoInfoParser5::new),
            new Entry(StringDecoder.decode("", ""), VideoPageParser::new),
            new Entry(StringDecoder.decode("", ""), VideoPageParser2::new),
            new Entry(StringDecoder.decode("", ""), VideoParser::new),
            new Entry(StringDecoder.decode("", ""), VideoParser10::new),
            new Entry(StringDecoder.decode("", ""), VideoParser11::new),
            new Entry(StringDecoder.decode("", ""), VideoParser12::new),
            new Entry(StringDecoder.decode("", ""), VideoParser13::new),
            new Entry(StringDecoder.decode("", ""), VideoParser14::new),
            new Entry(StringDecoder.decode("", ""), VideoParser16::new),
            new Entry(StringDecoder.decode("", ""), VideoParser17::new),
            new Entry(StringDecoder.decode("", ""), VideoParser2::new),
            new Entry(StringDecoder.decode("", ""), VideoParser3::new),
            new Entry(StringDecoder.decode("", ""), VideoParser4::new),
            new Entry(StringDecoder.decode("", ""), VideoParser6::new),
            new Entry(StringDecoder.decode("", ""), VideoParser7::new),
            new Entry(StringDecoder.decode("", ""), VideoParser8::new),
            new Entry(StringDecoder.decode("", ""), VideoParser9::new),
            new Entry(StringDecoder.decode("", ""), VideoUrlParser::new),
            new Entry(StringDecoder.decode("", ""), VideoUrlParser2::new),
            new Entry(StringDecoder.decode("", ""), VideoUrlParser3::new)
    ));

    private CoverFetcher() {
    }

    /** A new parser for the link, or null when no registered keyword is in it. */
    public static BaseParser parserFor(String url) {
        if (url == null) {
            return null;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        for (Entry entry : PARSERS) {
            if (lower.contains(entry.keyword.toLowerCase(Locale.ROOT))) {
                return entry.factory.get();
            }
        }
        return null;
    }

    /**
     * Parses the link with its parser on the calling thread and hands the result, or the
     * message of what went wrong, to the callback on the main thread.
     */
    public static void parseAndDeliver(String url, ParseCallback callback) {
        VideoInfo info;
        try {
            BaseParser parser = parserFor(url);
            if (parser == null) {
                throw new IllegalArgumentException(StringDecoder.decode("", ""));
            }
            info = parser.parseVideo(url);
            if (info == null) {
                throw new IllegalStateException(StringDecoder.decode("", ""));
            }
        } catch (Throwable e) {
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            MAIN.post(() -> callback.onSuccess(message));
            return;
        }
        VideoInfo result = info;
        MAIN.post(() -> callback.onResult(result));
    }
}
