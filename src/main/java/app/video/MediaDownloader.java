/*
 * Runs one download job synchronously on the caller's thread, keeping status, progress and errors
 * on the DownloadItem and saving it through the history controller after each change. runDownload
 * fetches the item URL into a per-item cache directory. If the bytes form a playlist, it follows
 * the highest-bandwidth variant for up to three hops, then fetches, decrypts when needed and
 * concatenates the segments before remuxing them. Cancellation is checked through
 * VideoDownloader.checkCancelled around every long step, and a cancelled job returns without being
 * marked failed. fetch does the HTTP transfer with retries, while attribute, hex and readPlaylist
 * parse the playlist.
 */
package app.video;

import android.content.Context;

import com.galtenix.parser.controller.DownloadHistoryController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Downloads a stream: the URL's answer is kept as the media file, unless it is an HLS playlist
 * (RFC 8216). A master playlist leads to its variant of highest bandwidth; a media playlist's
 * segments are fetched in order (AES-128 segments decrypted with their key) and joined, then
 * remuxed into an MP4. The result is saved to public
 * storage and the record completed; HTTP errors fail it, network errors are tried three times.
 */
public final class MediaDownloader {
    /**
     * Total tries per fetch for an IOException; the waits between them are 1 s and then 2 s.
     */
    private static final int ATTEMPTS = 3;
    /**
     * BANDWIDTH must follow ':' or ',', so AVERAGE-BANDWIDTH is never taken for it.
     */
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");

    private MediaDownloader() {
    }

    /**
     * Returns quietly on a null id or on cancellation, and records failures on the item instead of
     * throwing.
     */
    public static void runDownload(Context context, DownloadItem item) {
        String id = item.getId();
        // Without an id there is nothing to key cancellation, history or the temp directory on, so
        // the item is left untouched.
        if (id == null) {
            return;
        }
        DownloadManager manager = DownloadManager.getInstance();
        DownloadHistoryController history = new DownloadHistoryController(context);
        // Clears progress and error left from any earlier run before anything is saved.
        item.setStatus(DownloadItem.STATUS_DOWNLOADING);
        item.setProgress(0);
        item.setErrorMessage(null);
        // When the job is already cancelled, it stops here, before this method saves the
        // downloading state.
        if (VideoDownloader.checkCancelled(manager, id, item, history)) {
            return;
        }
        history.saveHistory(item);
        // The directory name ends with the item id, so each id gets its own working directory; its
        // path is kept on the item.
        File dir = new File(context.getCacheDir(), StringDecoder.decode("", "") + id);
        dir.mkdirs();
        item.setTempDir(dir.getAbsolutePath());
        try {
            String url = item.getUrl();
            File media = new File(dir, "media");
            // output starts as the raw download and is switched to the remuxed file only on the
            // playlist path.
            File output = media;
            String fileName = UiUtils.buildFileName(item.getCreateTime(), item.getTitle(), url);
            // Each pass downloads url into media. A master playlist swaps url for its chosen
            // variant and loops again. A media playlist breaks out after remuxing, and
            // non-playlist bytes break out as the final file.
            for (int hop = 0; ; hop++) {
                // False means the job was cancelled during the transfer; the directory is left in
                // place and nothing more is saved here.
                if (!fetch(url, item, media, true, manager, history)) {
                    return;
                }
                // Null means the bytes do not start with #EXTM3U, so media itself is the result.
                String playlist = readPlaylist(media);
                if (playlist == null) {
                    break;
                }
                // each segment: its URL, the URL of its AES-128 key (or null) and its IV in hex
                List<String[]> segments = new ArrayList<>();
                // Best variant so far; starting at -1 lets a variant with no BANDWIDTH (counted as
                // 0) still win when it is the only one.
                String variant = null;
                long bestBandwidth = -1;
                long bandwidth = -1;
                // Set by a STREAM-INF tag so that the next URI line is read as a variant instead
                // of a segment.
                boolean variantNext = false;
                // Number of the next segment, used to build the IV when the key tag gives none.
                long sequence = 0;
                // The key state carries over to every following segment until another #EXT-X-KEY
                // replaces it.
                String keyUri = null;
                String keyIv = null;
                for (String line : playlist.split("\r?\n")) {
                    line = line.trim();
                    if (line.startsWith("#EXT-X-STREAM-INF")) {
                        Matcher m = BANDWIDTH.matcher(line);
                        // A STREAM-INF without BANDWIDTH counts as 0.
                        bandwidth = m.find() ? Long.parseLong(m.group(1)) : 0;
                        variantNext = true;
                    } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                        // 22 is the length of the tag prefix; a value that is not a number throws
                        // NumberFormatException and fails the job.
                        sequence = Long.parseLong(line.substring(22).trim());
                    } else if (line.startsWith("#EXT-X-KEY:")) {
                        String method = attribute(line, "METHOD");
                        if ("AES-128".equals(method)) {
                            // The key URI is resolved against the URL of the playlist being read,
                            // so relative key paths work.
                            keyUri = new URL(new URL(url), attribute(line, "URI")).toString();
                            String iv = attribute(line, "IV");
                            // An explicit IV loses its 0x prefix, so 0x1A2B becomes 1A2B; a key
                            // without IV sets keyIv to null, so the sequence number is used
                            // instead.
                            keyIv = iv == null ? null : iv.replaceFirst("^0[xX]", "");
                        } else if ("NONE".equals(method)) {
                            // NONE clears the key URI, so the segments that follow are copied as
                            // fetched.
                            keyUri = null;
                        } else {
                            // Any other method cannot be decrypted here and fails the job, with
                            // the method name appended to the message.
                            throw new IOException(StringDecoder.decode("", "") + method);
                        }
                    } else if (!line.isEmpty() && !line.startsWith("#")) {
                        // Any non-blank line that is not a tag is a URI, resolved against the
                        // current playlist URL.
                        String resolved = new URL(new URL(url), line).toString();
                        if (variantNext) {
                            // Only a strictly greater bandwidth replaces the pick, so ties keep
                            // the earlier entry: 800000, 1500000, 1500000 selects the second line.
                            if (bandwidth > bestBandwidth) {
                                bestBandwidth = bandwidth;
                                variant = resolved;
                            }
                            variantNext = false;
                        } else {
                            // The default IV is the sequence number as 32 hex digits, so sequence
                            // 5 gives 31 zeros followed by 5, which hex turns into byte 15 = 5.
                            String iv = keyIv != null ? keyIv : String.format(Locale.ROOT, "%032x", sequence);
                            segments.add(new String[]{resolved, keyUri, iv});
                            sequence++;
                        }
                    }
                }
                // Variants are followed only on hops 0 to 2; a fourth master playlist yields no
                // segments and fails below.
                if (variant != null && hop < 3) {
                    url = variant;
                    continue;
                }
                // A playlist with neither a followed variant nor any segment fails the job.
                if (segments.isEmpty()) {
                    throw new IOException(StringDecoder.decode("", ""));
                }
                File joined = new File(dir, "joined.ts");
                File segment = new File(dir, "segment");
                File keyFile = new File(dir, "key");
                // Key bytes by key URL, so a key shared by many segments is fetched once.
                Map<String, byte[]> keys = new HashMap<>();
                // Segments are appended to joined.ts in playlist order; the one segment file is
                // overwritten for each of them.
                try (OutputStream out = new FileOutputStream(joined)) {
                    for (int i = 0; i < segments.size(); i++) {
                        String[] entry = segments.get(i);
                        // Segments are fetched without byte progress, because progress advances
                        // per segment below.
                        if (!fetch(entry[0], item, segment, false, manager, history)) {
                            return;
                        }
                        InputStream in = new FileInputStream(segment);
                        if (entry[1] != null) {
                            if (!keys.containsKey(entry[1])) {
                                if (!fetch(entry[1], item, keyFile, false, manager, history)) {
                                    in.close();
                                    return;
                                }
                                // The key file's whole content becomes the AES key; a length that
                                // is not a valid AES key size makes cipher.init throw.
                                keys.put(entry[1], Files.readAllBytes(keyFile.toPath()));
                            }
                            // Each segment gets a fresh cipher because each one is decrypted
                            // separately in CBC mode with its own IV and its own padding.
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys.get(entry[1]), "AES"), new IvParameterSpec(hex(entry[2])));
                            in = new CipherInputStream(in, cipher);
                        }
                        try {
                            // in is closed in finally, which also closes the file stream wrapped
                            // by the CipherInputStream.
                            FileExporter.copy(in, out);
                        } finally {
                            in.close();
                        }
                        // Progress is capped at 99 until export ends; after the third of 8
                        // segments, i is 2, and 3*100/8 = 37.
                        item.setProgress(Math.min(99, (i + 1) * 100 / segments.size()));
                        if (VideoDownloader.checkCancelled(manager, id, item, history)) {
                            return;
                        }
                        history.saveHistory(item);
                    }
                }
                // The status is saved before the remux, which reports no progress of its own.
                item.setStatus(DownloadItem.STATUS_TRANSCODING);
                history.saveHistory(item);
                output = new File(dir, "remuxed.mp4");
                // Refreshes the manager's activity mark before the remux, as fetch does for each
                // chunk.
                manager.markActive(id);
                MediaRemuxer.remuxFile(joined, output);
                // The playlist result is named by ToastUtil.buildFileName without the URL, unlike
                // the name built above for plain files.
                fileName = ToastUtil.buildFileName(item.getCreateTime(), item.getTitle());
                break;
            }
            // Reached by both plain files and remuxed playlists; 99 holds the record short of
            // complete while exporting.
            item.setProgress(99);
            if (VideoDownloader.checkCancelled(manager, id, item, history)) {
                return;
            }
            history.saveHistory(item);
            // Copies output into public storage under fileName; the returned uri and path are kept
            // on the item.
            SaveResult saved = FileExporter.export(context, output, fileName);
            if (VideoDownloader.checkCancelled(manager, id, item, history)) {
                return;
            }
            item.setOutputUri(saved.uri);
            item.setOutputPath(saved.path);
            item.setStatus(DownloadItem.STATUS_COMPLETED);
            item.setProgress(100);
            history.saveHistory(item);
            // The cache directory is deleted only on success; cancelled and failed jobs leave it
            // behind in this method.
            FileExporter.deleteRecursively(dir);
        } catch (InterruptedException e) {
            // When the manager reports the stop as expected, the item is left as it is; any other
            // interrupt is saved as a failure.
            if (manager.isStopExpected(id)) {
                return;
            }
            item.setStatus(DownloadItem.STATUS_FAILED);
            item.setErrorMessage(StringDecoder.decode("", ""));
            history.saveHistory(item);
        } catch (Exception e) {
            item.setStatus(DownloadItem.STATUS_FAILED);
            // An exception without a message falls back to toString, so the record always gets
            // some error text.
            item.setErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
            history.saveHistory(item);
        }
    }

    /**
     * Writes the answer of url to target; false when the task was asked to stop. Progress goes to the
     * record when asked for and the length is known. An HTTP error status fails at once.
     */
    static boolean fetch(String url, DownloadItem item, File target, boolean reportProgress,
                         DownloadManager manager, DownloadHistoryController history) throws Exception {
        String id = item.getId();
        // Each attempt either returns true on a full transfer or false on cancellation, or throws;
        // an IOException on the third attempt is rethrown.
        for (int attempt = 1; ; attempt++) {
            if (VideoDownloader.checkCancelled(manager, id, item, history)) {
                return false;
            }
            // The interrupt flag is turned into InterruptedException, so runDownload can tell a
            // stop apart from a network error.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            FormBuilder builder = new FormBuilder();
            builder.url(url);
            String referer = item.getReferer();
            if (referer != null && !referer.isEmpty()) {
                builder.header("Referer", referer);
            }
            // A fresh request with the item's referer is built for each attempt;
            // try-with-resources closes the response on every exit.
            try (HttpResponse response = VideoDownloader.client.newCall(builder.build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    // A failing status throws a plain Exception, not an IOException, so it escapes
                    // the retry catch and fails at once.
                    throw new Exception(StringDecoder.decode("", "") + response.code());
                }
                // A non-positive length turns off percentage progress and the truncation check
                // below.
                long length = response.body().contentLength();
                long written = 0;
                // target is truncated on each attempt, so a retry starts again from byte 0.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[65536];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // Cancellation is checked for every 64 KiB chunk, so a stop takes effect
                        // within one read.
                        if (VideoDownloader.checkCancelled(manager, id, item, history)) {
                            return false;
                        }
                        manager.markActive(id);
                        out.write(buffer, 0, read);
                        written += read;
                        if (reportProgress && length > 0) {
                            // Percent of bytes, capped at 99: 3,000,000 of 10,000,000 bytes gives
                            // 30. The record is saved only when this integer changes.
                            int progress = (int) Math.min(99, written * 100 / length);
                            if (progress != item.getProgress()) {
                                item.setProgress(progress);
                                if (VideoDownloader.checkCancelled(manager, id, item, history)) {
                                    return false;
                                }
                                history.saveHistory(item);
                            }
                        }
                    }
                }
                // A body shorter than its announced length raises an IOException, so it is retried
                // like a dropped connection.
                if (length > 0 && written < length) {
                    throw new IOException(StringDecoder.decode("", "") + written + StringDecoder.decode("", "") + length);
                }
                return true;
            } catch (IOException e) {
                if (attempt >= ATTEMPTS) {
                    throw e;
                }
                // Waits 1 s after the first failure and 2 s after the second; an interrupt during
                // the sleep ends the job.
                Thread.sleep(1000L * attempt);
            }
        }
    }

    /** The value of an attribute of a playlist tag line, without its quotes; null when absent. */
    static String attribute(String line, String name) {
        // The name must follow ':' or ',' so it is not found inside a longer attribute name. A
        // quoted value may contain commas, while an unquoted one ends at the next comma.
        Matcher m = Pattern.compile("[:,]" + name + "=(\"[^\"]*\"|[^,]*)").matcher(line);
        if (!m.find()) {
            return null;
        }
        String value = m.group(1);
        // Quotes are stripped by position, so URI="k.bin" yields k.bin.
        return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
    }

    /** A 16-byte IV from its hex digits (a shorter value is right-aligned). */
    static byte[] hex(String digits) {
        byte[] iv = new byte[16];
        // Only the last 32 digits are kept, which are the low 16 bytes.
        String text = digits.length() > 32 ? digits.substring(digits.length() - 32) : digits;
        // Digit pairs are read from the right into bytes 15 down to 0, and an odd count leaves one
        // leading digit. For example, "abc" gives byte 15 = 0xbc and byte 14 = 0x0a, with the rest
        // zero.
        for (int i = text.length(), b = 15; i > 0 && b >= 0; i -= 2, b--) {
            // A non-hex digit throws NumberFormatException, which fails the job.
            iv[b] = (byte) Integer.parseInt(text.substring(Math.max(0, i - 2), i), 16);
        }
        return iv;
    }

    /** The file's text when it is an HLS playlist (starts with #EXTM3U), else null. */
    static String readPlaylist(File file) throws IOException {
        // Peeks at 7 bytes, the length of #EXTM3U; a shorter file, including an empty one, counts
        // as media.
        byte[] head = new byte[7];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            read = in.read(head);
        }
        if (read != 7 || !"#EXTM3U".equals(new String(head, StandardCharsets.US_ASCII))) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        // FileReader uses the platform default charset, which is UTF-8 on Android; every line gets
        // a '\n', so the caller's split sees uniform endings.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        }
        return text.toString();
    }
}
