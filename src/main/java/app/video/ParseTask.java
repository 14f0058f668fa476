package app.video;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;

/**
 * Parse tasks by kind.
 * 0: the result screen parses a Douyin link again in the mode its tabs chose (flag = live mode);
 * 1: the same for a WeChat article (flag = album mode). Both run on {@link CoverFetcher#EXECUTOR}
 * with the link's parser and answer on the main thread; no registered parser takes a mode, so the
 * mode only decides which tab the screen shows.
 * 2: VideoParser13's signature, made on the main thread while the parser waits on the latch: the
 * hex digest (hidden algorithm name) of the text, or the error.
 */
public final class ParseTask implements Runnable {
    public final int kind;
    public final boolean flag;
    public final String url;
    public final ParseCallback callback;

    public final VideoParser13 parser;
    public final String text;
    public final String[] out;
    public final Throwable[] error;
    public final CountDownLatch latch;

    public ParseTask(boolean flag, String url, ParseCallback callback, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.url = url;
        this.callback = callback;
        this.parser = null;
        this.text = null;
        this.out = null;
        this.error = null;
        this.latch = null;
    }

    public ParseTask(VideoParser13 parser, String text, String[] out, Throwable[] error, CountDownLatch latch,
            int kind) {
        this.kind = kind;
        this.flag = false;
        this.url = null;
        this.callback = null;
        this.parser = parser;
        this.text = text;
        this.out = out;
        this.error = error;
        this.latch = latch;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                try {
                    MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode("", ""));
                    byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
                    StringBuilder hex = new StringBuilder(hash.length * 2);
                    for (byte b : hash) {
                        hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
                    }
                    out[0] = hex.toString();
                } catch (Throwable e) {
                    error[0] = e;
                } finally {
                    latch.countDown();
                }
                return;
            default:
                CoverFetcher.parseAndDeliver(url, callback);
        }
    }
}
