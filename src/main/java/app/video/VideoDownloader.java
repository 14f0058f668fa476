/*
 * Downloads one video item over HTTP into a per-task cache folder, retries transient failures,
 * checks that the file looks like MP4, optionally remuxes it, then saves it to storage and records
 * each status change through the history controller. download drives the whole path.
 * checkCancelled is polled between steps and inside the copy loop, using the DownloadManager's
 * stopRequests map that other code fills. isRetryable decides whether a failed attempt is tried
 * again, isErrorPage screens the first received chunk, needsTransform chooses remuxing, and
 * validateMp4 checks the file before and after remuxing. Progress stays at 99 or below until the
 * saved file's location has been stored.
 */
package app.video;

import android.content.Context;
import android.webkit.CookieManager;

import com.galtenix.parser.controller.DownloadHistoryController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static members. The HTTP client is built once when the class loads and is shared by
 * all downloads.
 */
public abstract class VideoDownloader {
    static {
        StringDecoder.decode("", "");
    }

    public static final String firstSiteHeaderValue = StringDecoder.decode("", "");
    public static final String secondSiteHeaderValue = StringDecoder.decode("", "");
    public static final String defaultHeaderValue = StringDecoder.decode("", "");
    /**
     * Assigned in the static block below: 40 seconds to connect, 60 seconds each for reads and
     * writes.
     */
    public static final HttpClient client;
    /**
     * Counts the first try as well, so a failing download gets at most two retries.
     */
    private static final int MAX_ATTEMPTS = 3;

    static {
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.connectTimeout(40L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        builder.writeTimeout(60L, TimeUnit.SECONDS);
        builder.callTimeout(TimeUnit.MINUTES);
        client = new HttpClient(builder);
    }

    /**
     * Blocks the calling thread, including the backoff sleeps, and never throws. Failures end up
     * as a status and error message on the item. An item without an id is ignored entirely.
     */
    public static void download(Context context, DownloadItem downloadItem) {
        if (downloadItem.getId() == null) return;
        String taskId = downloadItem.getId();

        DownloadManager manager = DownloadManager.getInstance();
        DownloadHistoryController historyController = new DownloadHistoryController(context);

        // Initial status update
        downloadItem.setStatus(StringDecoder.decode("", ""));
        downloadItem.setProgress(0);
        // When a stop has been requested, checkCancelled has already saved whatever state applies,
        // so returning before saveHistory keeps that state from being overwritten with the running
        // status.
        if (checkCancelled(manager, taskId, downloadItem, historyController)) return;
        historyController.saveHistory(downloadItem);

        File cacheDir = context.getCacheDir();
        // The folder name is a decoded prefix plus the item id, so each task works in its own
        // folder.
        File taskDir = new File(cacheDir, StringDecoder.decode("", "") + downloadItem.getId());
        if (!taskDir.exists()) taskDir.mkdirs();
        // The folder path is saved with the item, so the stored record points at the task's
        // temporary files.
        downloadItem.setTempDir(taskDir.getAbsolutePath());
        if (checkCancelled(manager, taskId, downloadItem, historyController)) return;
        historyController.saveHistory(downloadItem);

        String fileHint = StringDecoder.decode("", "");
        File videoFile = new File(taskDir, fileHint);

        try {
        String videoReferer = downloadItem.getReferer();
        // When the referer matches more than one site marker, the first match wins. With no match,
        // headerValue stays null.
        String headerValue = null;

        // Platform-specific headers
        if (videoReferer != null) {
            if (videoReferer.contains(StringDecoder.decode("", ""))) {
                headerValue = firstSiteHeaderValue;
            } else if (videoReferer.contains(StringDecoder.decode("", ""))) {
                headerValue = secondSiteHeaderValue;
            }
        }
        String videoUrl = downloadItem.getUrl();

        String fallbackValue = defaultHeaderValue;
        // With no referer, URLs carrying certain markers get a fixed referer and the default
        // header value instead.
        if (videoReferer == null || videoReferer.isEmpty()) {
            if (videoUrl != null && (videoUrl.contains(StringDecoder.decode("", "")) || videoUrl.contains(StringDecoder.decode("", "")) || videoUrl.contains(StringDecoder.decode("", "")))) {
                videoReferer = StringDecoder.decode("", "");
                headerValue = fallbackValue;
            }
        }
        
        // The host counts as special when the referer or the URL contains any of the listed
        // markers. Such hosts always get a header value, using the default when none was chosen
        // above.
        boolean isSpecialHost = false;
        if ((videoReferer != null && videoReferer.contains(StringDecoder.decode("", ""))) || 
            (videoUrl != null && (videoUrl.contains(StringDecoder.decode("", "")) || videoUrl.contains(StringDecoder.decode("", "")) || videoUrl.contains(StringDecoder.decode("", "")) || videoUrl.contains(StringDecoder.decode("", ""))))) {
            isSpecialHost = true;
        }
        
        if (isSpecialHost) {
            if (headerValue == null || headerValue.isEmpty()) headerValue = fallbackValue;
        }

        // Incremented at the top of the loop, so the first pass runs with attempt 1.
        int attempt = 0;
        while (true) {
            attempt++;

            if (checkCancelled(manager, taskId, downloadItem, historyController)) return;
            // Interruption becomes an InterruptedException, which the inner catch rethrows so that
            // it bypasses the retry logic.
            if (Thread.currentThread().isInterrupted()) throw new InterruptedException();

            try {
                // Clean up failed previous attempt
                if (videoFile.exists()) videoFile.delete();
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                downloadItem.getUrl();
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");

                // Build request
                FormBuilder requestBuilder = new FormBuilder();
                requestBuilder.url(downloadItem.getUrl());

                if (videoReferer != null && !videoReferer.isEmpty()) {
                    // The referer header is only sent when the referer is non-empty.
                    requestBuilder.header(StringDecoder.decode("", ""), videoReferer);
                    
                    if (isSpecialHost) {
                        if (videoReferer.startsWith(StringDecoder.decode("", ""))) {
                            if (videoReferer.endsWith(StringDecoder.decode("", ""))) {
                                // For a special host whose referer starts and ends with the given
                                // markers, a second header carries the referer without its last
                                // character; for example, a 25-character referer yields its first
                                // 24 characters.
                                String cleanReferer = videoReferer.substring(0, videoReferer.length() - 1);
                                requestBuilder.header(StringDecoder.decode("", ""), cleanReferer);
                            }
                        }
                    }
                    // Forward cookies for matching referers if present
                    if (videoReferer.contains(StringDecoder.decode("", "")) || videoReferer.contains(StringDecoder.decode("", "")) || videoReferer.contains(StringDecoder.decode("", ""))) {
                        try {
                            // Cookies come from the WebView cookie store for the referer URL. Any
                            // exception is swallowed, so the request simply goes out without
                            // cookies.
                            String cookies = CookieManager.getInstance().getCookie(videoReferer);
                            if (cookies != null && !cookies.trim().isEmpty()) {
                                requestBuilder.header(StringDecoder.decode("", ""), cookies);
                            }
                        } catch (Exception ignored) {}
                    }
                }

                if (headerValue != null && !headerValue.isEmpty()) {
                    requestBuilder.header(StringDecoder.decode("", ""), headerValue);
                }

                // Extra header depending on the URL or host
                if (videoUrl != null && (videoUrl.contains(StringDecoder.decode("", "")) || videoUrl.contains(StringDecoder.decode("", "")) || videoUrl.contains(StringDecoder.decode("", "")))) {
                    requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                } else if (isSpecialHost) {
                    requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }

                Request req = requestBuilder.build();
                // Execute HTTP download stream
                try (HttpResponse response = client.newCall(req).execute()) {
                    // The header is read before the status check, so it is available for the body
                    // rejection below.
                    String checkedHeader = response.header(StringDecoder.decode("", ""));
                    response.header(StringDecoder.decode("", ""));
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");

                    // Only a successful response with a body reaches the break. Every other case
                    // falls through to the status-code exception, which the retry check then
                    // judges.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            // Reject responses whose header matches a rejected value
                            if (checkedHeader != null) {
                                // Lowercased with the default locale. A rejected response
                                // contributes up to 256 body bytes to the error message, and a
                                // failed read leaves that preview empty.
                                String lowerHeader = checkedHeader.toLowerCase();
                                if (lowerHeader.contains(StringDecoder.decode("", "")) || lowerHeader.contains(StringDecoder.decode("", ""))) {
                                    byte[] buf = new byte[256];
                                    int read = 0;
                                    try {
                                        read = response.body().byteStream().read(buf);
                                    } catch (Exception ignored) {}
                                    String preview = read > 0 ? new String(buf, 0, read) : "";
                                    throw new Exception(StringDecoder.decode("", "") + checkedHeader + StringDecoder.decode("", "") + preview);
                                }
                            }

                            // contentLength can be -1 when the size is unknown. In that case
                            // progress is never updated here and the short-transfer check is
                            // skipped.
                            long totalSize = response.body().contentLength();
                            long startTime = System.currentTimeMillis();
                            long lastReportTime = startTime;
                            long lastDownloaded = 0;

                            // Write file
                            try (InputStream is = response.body().byteStream();
                                 FileOutputStream fos = new FileOutputStream(videoFile)) {

                                // 64 KiB per read. The loop ends only when read returns -1.
                                byte[] buffer = new byte[65536];
                                long downloaded = 0;
                                int read;
                                
                                boolean firstChunk = true;

                                while ((read = is.read(buffer)) >= 0) {
                                    if (checkCancelled(manager, taskId, downloadItem, historyController)) return;
                                    if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                                    // Marked active on every chunk so the manager sees the task as
                                    // alive during long transfers.
                                    manager.markActive(taskId);
                                    
                                    // Validate the first chunk
                                    if (firstChunk) {
                                        // Only the first chunk is screened. Later chunks are
                                        // written without inspection.
                                        if (isErrorPage(read, buffer)) {
                                            int len = Math.min(read, 256);
                                            String preview = new String(buffer, 0, len);
                                            throw new Exception(StringDecoder.decode("", "") + preview);
                                        }
                                        firstChunk = false;
                                    }
                                    
                                    fos.write(buffer, 0, read);
                                    downloaded += read;

                                    // Report progress
                                    if (totalSize > 0) {
                                        // Capped at 99 so that 100 is reached only after saving.
                                        // For example, 50,000,000 of 200,000,000 bytes gives 25.
                                        int percent = (int) Math.min(99, Math.max(0, downloaded * 100 / totalSize));
                                        // Saves only when the whole percentage changes, which
                                        // limits history writes to about 100 per download.
                                        if (percent != downloadItem.getProgress()) {
                                            downloadItem.setProgress(percent);
                                            if (!checkCancelled(manager, taskId, downloadItem, historyController)) {
                                                historyController.saveHistory(downloadItem);
                                            }
                                            else {
                                                return; 
                                            }
                                        }
                                    }
                                    
                                    // Measure speed at most every two seconds
                                    long now = System.currentTimeMillis();
                                    if (now - lastReportTime >= 2000) {
                                        // Average bytes per second since the start, not since the
                                        // last report; 10,000,000 bytes after 4,000 ms gives
                                        // 2,500,000.
                                        long speed = (downloaded * 1000) / Math.max(1, now - startTime);
                                        StringDecoder.decode("", "");
                                        StringDecoder.decode("", "");
                                        StringDecoder.decode("", "");
                                        StringDecoder.decode("", "");
                                        StringDecoder.decode("", "");
                                        downloadItem.getProgress();
                                        lastReportTime = now;
                                    }
                                    // Carries the byte count out of the try block, where
                                    // downloaded goes out of scope.
                                    lastDownloaded = downloaded;
                                }
                            }

                            // Check for an incomplete transfer
                            if (totalSize > 0 && lastDownloaded > 0 && lastDownloaded < totalSize) {
                                throw new Exception(StringDecoder.decode("", "") + lastDownloaded + StringDecoder.decode("", "") + totalSize);
                            }
                            StringDecoder.decode("", "");
                            StringDecoder.decode("", "");
                            StringDecoder.decode("", "");
                            videoFile.length();
                            StringDecoder.decode("", "");
                            // Leaves the retry loop. The response is closed by the
                            // try-with-resources on the way out.
                            break;
                        }
                    }
                    throw new Exception(StringDecoder.decode("", "") + response.code());
                }

            } catch (InterruptedException cancelled) {
                // Rethrown on its own so that an interruption never counts as a retryable failure.
                throw cancelled;
            } catch (Exception ex) {

                // For example, a retryable failure on attempt 3 is rethrown, and so is a
                // non-retryable one on attempt 1.
                if (!isRetryable(ex) || attempt >= MAX_ATTEMPTS) {
                    throw ex; // Not retryable or out of attempts, re-throw to main handler
                }
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                ex.getMessage();
                
                // Linear backoff: 1s, 2s... max 30s
                long waitTime = Math.min(30L, attempt) * 1000L;
                Thread.sleep(Math.min(waitTime, 30_000));
            }
        }

        // A failed check here is not retried. It goes straight to the outer handler and marks the
        // item as failed.
        validateMp4(videoFile);

        // Remux when needed
        File finalVideoFile = videoFile;
        // The remux output is written to a fixed name in the same task folder, and any leftover
        // copy is removed first.
        if (needsTransform(downloadItem)) {
            File remuxedFile = new File(taskDir, StringDecoder.decode("", ""));
            
            if (remuxedFile.exists()) {
                remuxedFile.delete();
            }

            long remuxStartTime = System.currentTimeMillis();
            manager.markActive(taskId);
            // Exceptions from remuxing propagate to the outer handler like any other failure.
            MediaRemuxer.remuxFile(videoFile, remuxedFile);
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            long remuxEndTime = System.currentTimeMillis();
            StringDecoder.decode("", "");
            remuxedFile.exists();
            StringDecoder.decode("", "");
            if (remuxedFile.exists()) {
                remuxedFile.length();
            }
            // From here on, the remuxed file is the one that gets validated and saved.
            finalVideoFile = remuxedFile;
            manager.markActive(taskId);
            // Validate final MP4 structure
            validateMp4(finalVideoFile);
        }
        
        // Save the result
        downloadItem.setStatus(StringDecoder.decode("", "")); 
        // Held at 99 until the saved location is known.
        downloadItem.setProgress(99);
        if (checkCancelled(manager, taskId, downloadItem, historyController)) return;
        historyController.saveHistory(downloadItem);

        String filenameHint = downloadItem.getTitle();
        
        // The file name is built from the item's creation time and its title.
        String fileName = ToastUtil.buildFileName(downloadItem.getCreateTime(), filenameHint);
        System.currentTimeMillis();
        manager.markActive(taskId);
      
        // Returns both a uri and a path, which are stored on the item below.
        SaveResult saveResult = JsonHelper.saveToStorage(context, finalVideoFile, fileName);
        System.currentTimeMillis();
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        manager.markActive(taskId);
        
        // Final cancellation check
        if (checkCancelled(manager, taskId, downloadItem, historyController)) return;

        // Update the item with the final location
        downloadItem.setOutputUri(saveResult.uri);
        downloadItem.setOutputPath(saveResult.path);
        // All done!
        downloadItem.setStatus(StringDecoder.decode("", ""));
        downloadItem.setProgress(100);
        // The completed record is saved before the task folder, which holds the downloaded file
        // and any remuxed file, is deleted.
        historyController.saveHistory(downloadItem);
  
        // Clean up temp files
        JsonHelper.deleteRecursively(taskDir);
  
        return;

        } catch (InterruptedException e) {
            // An expected stop leaves the item as it is
            if (manager.isStopExpected(taskId)) return;
            // An interruption without an expected stop is recorded as a failure with a fixed
            // message.
            downloadItem.setStatus(StringDecoder.decode("", ""));
            downloadItem.setErrorMessage(StringDecoder.decode("", ""));
            historyController.saveHistory(downloadItem);
        } catch (Exception e) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            e.getMessage();
            // Any other failure stores the exception's own message, which may be null.
            downloadItem.setStatus(StringDecoder.decode("", ""));
            downloadItem.setErrorMessage(e.getMessage());
            historyController.saveHistory(downloadItem);
        } 
    }
    
    /**
     * Returns whether the task has to stop. A stop that the manager does not flag as expected
     * updates the item's status and error message and saves it.
     */
    public static boolean checkCancelled(DownloadManager manager, String taskId, DownloadItem downloadItem, DownloadHistoryController historyController) {
        // With no manager or task id, the task is never treated as stopped.
        if (manager == null || taskId == null) return false;
        
        // The task id being registered in stopRequests is what signals a stop request.
        boolean isRegistered = manager.stopRequests.containsKey(taskId);
        
        // No stop requested for this task, so it can continue
        if (!isRegistered) {
            return false;
        }
        
        // An expected stop returns true without saving, leaving the item's current record
        // untouched.
        if (manager.isStopExpected(taskId)) {
            return true;
        }

        // An unexpected stop is recorded on the item and saved before reporting true.
        downloadItem.setStatus(StringDecoder.decode("", ""));
        downloadItem.setErrorMessage(StringDecoder.decode("", ""));
        historyController.saveHistory(downloadItem);
        
        return true;
    }

    /**
     * Check if an exception is worth retrying.
     */
    public static boolean isRetryable(Exception e) {
        // Retry when the message matches a known transient failure
        String msg = e.getMessage();
        if (msg != null) {
            // Locale.ROOT keeps the lowercasing independent of the device locale when matching the
            // markers.
            msg = msg.toLowerCase(Locale.ROOT);
            if (msg.contains(StringDecoder.decode("", "")) || msg.contains(StringDecoder.decode("", "")) 
               || msg.contains(StringDecoder.decode("", ""))
               || msg.contains(StringDecoder.decode("", ""))
               || msg.contains(StringDecoder.decode("", ""))) {
                return true;
            }
        }
        
        // Retry on transient network errors
        if (e instanceof InterruptedIOException || e instanceof SocketException) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Checks whether the start of a downloaded chunk contains one of the rejected markers.
     */
    public static boolean isErrorPage(int read, byte[] buffer) {
        // An empty or failed read is never treated as an error page.
        if (read <= 0) return false;
        
        // Only the first 256 bytes are decoded, using the platform default charset; a 100-byte
        // chunk is checked in full.
        int len = Math.min(read, 256);
        String head;
        try {
            head = new String(buffer, 0, len);
        } catch (Exception e) {
            return false;
        }
        // Default-locale lowercasing, so the markers match regardless of the page's letter case.
        head = head.toLowerCase();
        return head.contains(StringDecoder.decode("", "")) || head.contains(StringDecoder.decode("", "")) || head.contains(StringDecoder.decode("", "")) || head.contains(StringDecoder.decode("", ""));
    }

    /**
     * Checks whether the downloaded file needs to be remuxed.
     */
    public static boolean needsTransform(DownloadItem downloadItem) {
        String videoReferer = downloadItem.getReferer();
        String platform = downloadItem.getPlatform();
        String url = downloadItem.getUrl();
        // Null fields become empty strings so the contains checks below cannot throw.
        if (platform == null) platform = "";
        if (url == null) url = "";
        if (videoReferer == null) videoReferer = "";
        
        return videoReferer.contains(StringDecoder.decode("", "")) || url.contains(StringDecoder.decode("", "")) || platform.contains(StringDecoder.decode("", ""));
    }

    /**
     * Validate that an MP4 file contains an 'ftyp' box header within its first bytes.
     */
    public static void validateMp4(File file) throws Exception {
        // A missing file and an empty file are both rejected first, then files under 1,024 bytes.
        if (!file.exists() || file.length() <= 0) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        
        // Check minimum file size (should be > 1KB for valid video)
        if (file.length() < 1024) {
            throw new Exception(StringDecoder.decode("", "") + file.length());
        }
        
        // A single read of up to 64 bytes, which may return fewer bytes than requested.
        byte[] header = new byte[64];
        int read;
        
        try (FileInputStream fis = new FileInputStream(file)) {
            read = fis.read(header);
        }
        
        // Fewer than 12 bytes is too short to hold a box size and type.
        if (read < 12) {
            throw new Exception(StringDecoder.decode("", "") + read);
        }
        
        // Look for the 'ftyp' box type after a 4-byte size field
        boolean validFtyp = false;
        // Compares bytes i+4 through i+7 with "ftyp" for every i up to read-8; with 64 bytes read
        // that covers offsets 4 through 63, and a standard MP4 matches at i equal to 0.
        for (int i = 0; i <= read - 8; i++) {
            if (header[i + 4] == 'f' && header[i + 5] == 't' && 
                header[i + 6] == 'y' && header[i + 7] == 'p') {
                validFtyp = true;
                break;
            }
        }
        
        if (!validFtyp) {
            throw new Exception(StringDecoder.decode("", ""));
        }
    }
}
