/*
 * Runs one download on a pool thread, then tells the manager the task finished. Mode 0 hands the
 * record to the media downloader when UrlUtils.isMediaUrl accepts its URL and to the video
 * downloader otherwise. Modes 1 and 2 fetch the URL over HTTP into a per-task cache folder, retry
 * network errors with a growing wait, save progress to the download history, then save the file
 * and record where it went. Before every history save and every chunk, both HTTP paths call
 * HttpUtils.checkCachedStatus; a true result ends the run at once. An interrupt the manager did
 * not ask for is saved on the record with an error message.
 */
package app.video;

import android.content.Context;

import com.galtenix.parser.controller.DownloadHistoryController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class DownloadWorker implements Runnable {

    // 0: hand the task to the media or video downloader, 1: plain HTTP download,
    // anything else: HTTP download with content checks
    public final int mode;

    /**
     * The record being downloaded: its status, progress, temp dir, output and error fields are set
     * here and saved through DownloadHistoryController as the run goes.
     */
    public final DownloadItem task;

    public final DownloadManager manager;

    /**
     * DownloadManager.start passes the application context; it gives the cache directory and is
     * handed to the history controller and the savers.
     */
    public final Context context;

    /**
     * DownloadManager.start uses this form, with mode 0, 1 or 2 picked from the record's type.
     */
    public DownloadWorker(DownloadManager manager, Context context, DownloadItem task, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.context = context;
        this.task = task;
    }

    /**
     * This form always uses mode 0, the media or video hand-off.
     */
    public DownloadWorker(Context context, DownloadManager manager, DownloadItem task) {
        this.mode = 0;
        this.manager = manager;
        this.task = task;
        this.context = context;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        DownloadItem task = this.task;
        Context context = this.context;
        DownloadManager manager = this.manager;

        // DownloadManager maps video and stream types to mode 0, audio to 1, and every other type
        // to 2.
        switch (mode) {
            case 0: {
                // Throws NullPointerException straight away when no manager was given.
                manager.getClass();
                if (UrlUtils.isMediaUrl(task.getUrl()))
                    MediaDownloader.runDownload(context, task);
                else
                    VideoDownloader.download(context, task);
                // The finish call comes once the chosen downloader's call returns.
                manager.onTaskFinished(task.getId());
                break;
            }

            case 1: {
                // downloadSimple makes its own finish call, so this case does not.
                downloadSimple();
                break;
            }

            default: {
                manager.getClass();
                HttpClient httpClient = HttpUtils.HTTP_CLIENT;
                // Labeled block: each early stop leaves with break download and still reaches the
                // onTaskFinished call after the block.
                download:
                {
                    // Without a context, task or id nothing can be tracked, so the run goes
                    // straight to the finish call.
                    if (context == null || task == null || task.getId() == null) {
                        break download;
                    }
                    String downloadId = task.getId();
                    DownloadManager dm = DownloadManager.getInstance();
                    DownloadHistoryController historyController = new DownloadHistoryController(context);
                    // The record restarts at progress 0. A stop check comes before each save, and
                    // a true result ends the run without saving.
                    task.setStatus(StringCodec.decode("", ""));
                    task.setProgress(0);
                    if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController)) {
                        break download;
                    }
                    historyController.saveHistory(task);

                    File cacheDir = context.getCacheDir();
                    // Each task gets its own subfolder of the cache, named from a fixed prefix
                    // plus the id, so tasks with different ids don't share temp files on the three
                    // pool threads.
                    File runCacheDir = new File(cacheDir, StringCodec.decode("", "") + task.getId());
                    if (!runCacheDir.exists()) runCacheDir.mkdirs();
                    // The folder path is put on the record, and the save below stores it with the
                    // record.
                    task.setTempDir(runCacheDir.getAbsolutePath());
                    if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController)) {
                        break download;
                    }
                    historyController.saveHistory(task);

                    // The temp file is rewritten on each attempt and is saved out only after a
                    // complete read.
                    File tempFile = new File(runCacheDir, StringCodec.decode("", ""));
                    try {
                        String urlV = task.getUrl();
                        StringCodec.decode("", "");
                        StringCodec.decode("", "");
                        // The counter only lengthens the wait between retries; there is no attempt
                        // limit. Only success, a stop check, an interrupt or an error other than a
                        // network one ends the loop.
                        int attemptV = 0;
                        while (true) {
                            attemptV++;
                            if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController)) break download;
                            // DownloadManager.cancel calls Future.cancel(true), which interrupts
                            // this thread; polling the flag turns that into the
                            // InterruptedException handled at the end.
                            if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                            try {
                                // Removing a failed attempt's file means a retry never carries its
                                // bytes over.
                                if (tempFile.exists()) tempFile.delete();
                                FormBuilder builderV = new FormBuilder();
                                builderV.url(urlV);
                                // A URL containing any of three markers is treated as an image and
                                // gets three extra request headers.
                                boolean isImgV = urlV.contains(StringCodec.decode("", "")) || urlV.contains(StringCodec.decode("", "")) || urlV.contains(StringCodec.decode("", ""));
                                if (isImgV) {
                                    builderV.header(StringCodec.decode("", ""), StringCodec.decode("", ""));
                                    builderV.header(StringCodec.decode("", ""), StringCodec.decode("", ""));
                                    builderV.header(StringCodec.decode("", ""), StringCodec.decode("", ""));
                                }
                                Request reqV = builderV.build();
                                HttpClient clientV = HttpUtils.HTTP_CLIENT;
                                // try-with-resources closes the response on every exit from this
                                // block, including the throws and the break download jumps.
                                try (HttpResponse2 respV = new HttpCall(clientV, reqV, false).execute()) {
                                    String ctV = HttpResponse2.headerOf(respV, StringCodec.decode("", ""));
                                    String clV = HttpResponse2.headerOf(respV, StringCodec.decode("", ""));
                                    StringCodec.decode("", "");
                                    StringCodec.decode("", "");
                                    StringCodec.decode("", "");
                                    StringCodec.decode("", "");
                                    StringCodec.decode("", "");
                                    boolean okV = respV.isSuccessful();
                                    if (okV) {
                                        // A success with no body falls through to the exception
                                        // after this block, as any other response code does.
                                        var body = respV.body;
                                        if (body != null) {
                                            boolean looksHtml = false;
                                            if (ctV != null) {
                                                String lc = ctV.toLowerCase();
                                                // A content type containing either of two markers
                                                // means a page came back instead of the file: up to
                                                // 256 bytes of the body go into the error and the
                                                // attempt fails.
                                                if (lc.contains(StringCodec.decode("", "")) || lc.contains(StringCodec.decode("", "")))
                                                    looksHtml = true;
                                            }
                                            if (looksHtml) {
                                                byte[] pre = new byte[256];
                                                int pn = 0;
                                                try {
                                                    // A failed read is ignored, and a count of 0 or -1
                                                    // gives an empty snippet.
                                                    pn = body.byteStream().read(pre);
                                                } catch (Exception ignored) {
                                                }
                                                String snippet = pn > 0 ? new String(pre, 0, pn) : "";
                                                throw new Exception(StringCodec.decode("", "") + ctV + StringCodec.decode("", "") + snippet);
                                            }
                                            // When the length is 0 or negative, both the progress
                                            // updates and the short-body check after the loop are
                                            // skipped.
                                            long totalBytes = ((HttpResponseBody) body).contentLength;
                                            long startTime = System.currentTimeMillis();
                                            long lastLogTime = startTime;
                                            // A flag, not a byte count: it becomes 1 once the
                                            // first chunk passes the error-page test, so only the
                                            // first chunk is inspected.
                                            int written = 0;
                                            long downloaded = 0;
                                            // One 64 KiB buffer is reused for every read.
                                            byte[] chunk = new byte[65536];
                                            try (InputStream in = body.byteStream()) {
                                                try (java.io.FileOutputStream out = new java.io.FileOutputStream(tempFile)) {
                                                    int n = 0;
                                                    // read returns -1 at end of stream, which ends the
                                                    // copy.
                                                    while ((n = in.read(chunk)) >= 0) {
                                                        if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController))
                                                            break download;
                                                        if (Thread.currentThread().isInterrupted())
                                                            throw new InterruptedException();
                                                        // Each chunk refreshes the manager's last-activity
                                                        // time for this id.
                                                        dm.markActive(downloadId);
                                                        if (written == 0) {
                                                            byte[] firstChunk = chunk;
                                                            int firstLen = n;
                                                            // VideoDownloader.isErrorPage judges the first
                                                            // chunk; on a match, up to 256 bytes go into the
                                                            // error and nothing is written.
                                                            if (VideoDownloader.isErrorPage(firstLen, firstChunk)) {
                                                                String preview = new String(firstChunk, 0, Math.min(firstLen, 256));
                                                                throw new Exception(StringCodec.decode("", "") + preview);
                                                            }
                                                            written = 1;
                                                        }
                                                        out.write(chunk, 0, n);
                                                        downloaded += n;
                                                        if (totalBytes > 0) {
                                                            // Capped at 99 so that 100 is set only after saving.
                                                            // For example, 3,000,000 of 4,000,000 bytes gives
                                                            // 3,000,000*100/4,000,000 = 75. Doing the math in
                                                            // long keeps downloaded*100 from overflowing.
                                                            int progress = (int) Math.min(99, Math.max(0, downloaded * 100 / totalBytes));
                                                            // The percent never goes down, so saving only when
                                                            // it changes means at most about 100 history writes
                                                            // per file, not one per chunk.
                                                            if (progress != task.getProgress()) {
                                                                task.setProgress(progress);
                                                                if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController))
                                                                    break download;
                                                                historyController.saveHistory(task);
                                                            }
                                                        }
                                                        long now = System.currentTimeMillis();
                                                        // Every two seconds the average rate is computed:
                                                        // 8,000,000 bytes over 4,000 ms gives 2,000,000
                                                        // bytes per second. Elapsed is kept at least 1 ms so
                                                        // there is no division by zero.
                                                        if (now - lastLogTime >= 2000) {
                                                            long elapsed = Math.max(1, now - startTime);
                                                            long bps = downloaded * 1000 / elapsed;
                                                            StringCodec.decode("", "");
                                                            StringCodec.decode("", "");
                                                            StringCodec.decode("", "");
                                                            StringCodec.decode("", "");
                                                            StringCodec.decode("", "");
                                                            task.getProgress();
                                                            lastLogTime = now;
                                                        }
                                                    }
                                                }
                                            }
                                            // A partial body (some bytes, fewer than announced) counts as a failed attempt
                                            if (totalBytes > 0 && downloaded > 0 && downloaded < totalBytes) {
                                                // With totalBytes 1000, a stream that ends at 600
                                                // bytes throws here; a body with no bytes at all or
                                                // no announced length passes.
                                                throw new Exception(
                                                        StringCodec.decode("", "") + downloaded + StringCodec.decode("", "") + totalBytes);
                                            }
                                            StringCodec.decode("", "");
                                            StringCodec.decode("", "");
                                            StringCodec.decode("", "");
                                            long fileSize = tempFile.length();
                                            StringCodec.decode("", "");
                                            // A finished body ends the retry loop and skips the
                                            // status-code exception.
                                            break;
                                        }
                                    }
                                    // Thrown for a non-success code or a missing body, with the
                                    // HTTP code in the message.
                                    throw new Exception(StringCodec.decode("", "") + respV.code);
                                }
                            } catch (Exception e) {
                                // Only exceptions that HttpUtils.isNetworkException accepts are
                                // retried; any other is rethrown to the outer catch and saved as
                                // the task's error.
                                if (!HttpUtils.isNetworkException(e)) throw e;
                                // Retryable failures wait one second per attempt, at most 30 seconds
                                long delay = Math.min(30_000L, 1_000L * Math.min(30, attemptV));
                                StringCodec.decode("", "");
                                StringCodec.decode("", "");
                                StringCodec.decode("", "");
                                e.getMessage();
                                // Attempt 3 sleeps 3,000 ms, and from attempt 30 on every retry
                                // sleeps 30,000 ms. An interrupt during the sleep throws
                                // InterruptedException, which the outer handler takes.
                                Thread.sleep(delay);
                            }
                        }

                        // Progress stays at 99 while the file is hashed and saved, so the list
                        // does not show it as done too early.
                        task.setStatus(StringCodec.decode("", ""));
                        task.setProgress(99);
                        if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController)) break download;
                        historyController.saveHistory(task);

                        // The file's MD5 goes to writeMd5 and is also appended to the file name,
                        // which is built from the record's creation time, title and URL.
                        String md5 = HttpUtils.computeMd5(tempFile);
                        HttpUtils.writeMd5(tempFile, md5);
                        String displayTitle = task.getTitle();
                        String baseName = UiUtils.buildFileName(task.getCreateTime(), displayTitle, task.getUrl());
                        String fileName = HttpUtils.appendMd5(baseName, md5);

                        long startSave = System.currentTimeMillis();
                        // The temp file goes to UiUtils.saveFile, and the result gives the uri and
                        // path stored on the record.
                        SaveResult saveResult = UiUtils.saveFile(context, tempFile, fileName, md5);
                        long endSave = System.currentTimeMillis();
                        StringCodec.decode("", "");
                        StringCodec.decode("", "");
                        StringCodec.decode("", "");
                        StringCodec.decode("", "");

                        // A stop that arrives during the save ends the run before the record is
                        // marked done.
                        if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController)) break download;
                        task.setOutputUri(saveResult.uri);
                        task.setOutputPath(saveResult.path);
                        task.setStatus(StringCodec.decode("", ""));
                        task.setProgress(100);
                        historyController.saveHistory(task);
                        // The cache folder is removed only after a successful save; a failed or
                        // stopped run leaves it in place.
                        JsonParser.deleteRecursive(runCacheDir);
                    } catch (InterruptedException ie) {
                        // After DownloadManager.cancel the stop is expected, so the record is left
                        // as it is; any other interrupt is saved with a status and message.
                        if (!dm.isStopped(downloadId)) {
                            task.setStatus(StringCodec.decode("", ""));
                            task.setErrorMessage(StringCodec.decode("", ""));
                            historyController.saveHistory(task);
                        }
                    } catch (Exception e) {
                        StringCodec.decode("", "");
                        StringCodec.decode("", "");
                        e.getMessage();
                        // Any other error, including the content checks and non-network HTTP
                        // failures, is saved with the exception's message.
                        task.setStatus(StringCodec.decode("", ""));
                        task.setErrorMessage(e.getMessage());
                        historyController.saveHistory(task);
                    }
                }
                // Reached after success, failure or any break download: it drops the id from the
                // manager, which stops the download service once nothing is running.
                manager.onTaskFinished(task.getId());
                break;
            }
        }
    }

    /**
     * Mode 1 uses the same staging, stop checks and retry loop as mode 2, but sends a bare request
     * and has no page, error-page or short-body checks and no MD5. The file is exported through
     * FileExporter under a name made from the title.
     */
    private void downloadSimple() {
        DownloadManager manager = this.manager;
        // Throws NullPointerException straight away when no manager was given.
        manager.getClass();
        HttpClient httpClient = HttpUtils.HTTP_CLIENT;
        download:
        {
            if (context == null || task == null || task.getId() == null) {
                break download;
            }
            String downloadId = task.getId();
            DownloadManager dm = DownloadManager.getInstance();
            DownloadHistoryController historyController = new DownloadHistoryController(context);
            task.setStatus(StringCodec.decode("", ""));
            task.setProgress(0);
            if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController)) {
                break download;
            }
            historyController.saveHistory(task);

            File cacheDir = context.getCacheDir();
            File runCacheDir = new File(cacheDir, StringCodec.decode("", "") + task.getId());
            if (!runCacheDir.exists()) runCacheDir.mkdirs();
            task.setTempDir(runCacheDir.getAbsolutePath());
            if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController)) {
                break download;
            }
            historyController.saveHistory(task);

            File tempFile = new File(runCacheDir, StringCodec.decode("", ""));
            try {
                String url = task.getUrl();
                StringCodec.decode("", "");
                StringCodec.decode("", "");
                StringCodec.decode("", "");
                int attempt = 0;
                while (true) {
                    attempt++;
                    // Stop and interrupt are checked before every attempt, the first included.
                    if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController)) break download;
                    if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                    try {
                        // The temp file is not deleted first; opening a FileOutputStream on it
                        // truncates it.
                        FormBuilder builder = new FormBuilder();
                        builder.url(url);
                        Request req = builder.build();
                        HttpClient client = HttpUtils.HTTP_CLIENT;
                        try (HttpResponse2 resp = new HttpCall(client, req, false).execute()) {
                            boolean okV = resp.isSuccessful();
                            if (okV) {
                                var body = resp.body;
                                if (body != null) {
                                    long totalBytes = ((HttpResponseBody) body).contentLength;
                                    long bytesDownloaded = 0;

                                    byte[] buf = new byte[65536];
                                    try (InputStream in = body.byteStream()) {
                                        try (FileOutputStream out = new FileOutputStream(tempFile)) {
                                            int n;
                                            while ((n = in.read(buf)) >= 0) {
                                                if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController)) break download;
                                                if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                                                dm.markActive(downloadId);

                                                out.write(buf, 0, n);
                                                bytesDownloaded += n;
                                                if (totalBytes > 0) {
                                                    int progress = (int) Math.min(99, Math.max(0, bytesDownloaded * 100 / totalBytes));
                                                    // Unlike mode 2, progress is saved after every
                                                    // chunk, not only when it changes: a
                                                    // 100,000,000-byte file read in full 65,536-byte
                                                    // chunks takes about 1,526 history saves.
                                                    task.setProgress(progress);
                                                    boolean cancelled = HttpUtils.checkCachedStatus(dm, downloadId, task, historyController);
                                                    if (cancelled) break download;
                                                    historyController.saveHistory(task);
                                                }
                                            }
                                        }
                                    }
                                    // End of stream ends the retry loop whatever the byte count.
                                    break;
                                }
                            }
                            // Thrown for a non-success code or a missing body, with the HTTP code
                            // in the message.
                            throw new Exception(StringCodec.decode("", "") + resp.code);
                        }
                    } catch (Exception e) {
                        if (!HttpUtils.isNetworkException(e)) throw e;
                        // Retryable failures wait one second per attempt, at most 30 seconds
                        long delay = Math.min(30_000L, 1_000L * Math.min(30, attempt));
                        StringCodec.decode("", "");
                        StringCodec.decode("", "");
                        StringCodec.decode("", "");
                        StringCodec.decode("", "");
                        e.getMessage();
                        Thread.sleep(delay);
                    }
                }

                task.setStatus(StringCodec.decode("", ""));
                task.setProgress(99);
                if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController)) break download;
                historyController.saveHistory(task);

                // The name comes only from the title, through UiUtils.titleToFileName, and
                // FileExporter.export writes the file and returns its uri and path.
                String fileName = UiUtils.titleToFileName(task.getTitle());
                SaveResult saveResult = FileExporter.export(context, tempFile, fileName);
                // A stop during the export ends the run before the record is marked done.
                if (HttpUtils.checkCachedStatus(dm, downloadId, task, historyController)) break download;
                task.setOutputUri(saveResult.uri);
                task.setOutputPath(saveResult.path);
                task.setStatus(StringCodec.decode("", ""));
                task.setProgress(100);
                historyController.saveHistory(task);
                // As in mode 2, the cache folder is removed only after a successful export.
                JsonParser.deleteRecursive(runCacheDir);
            } catch (InterruptedException ie) {
                // An interrupt that the manager expected leaves the record as it is; any other is
                // saved as a failure.
                if (!dm.isStopped(downloadId)) {
                    task.setStatus(StringCodec.decode("", ""));
                    task.setErrorMessage(StringCodec.decode("", ""));
                    historyController.saveHistory(task);
                }
            } catch (Exception e) {
                task.setStatus(StringCodec.decode("", ""));
                task.setErrorMessage(e.getMessage());
                historyController.saveHistory(task);
            }
        }
        // Reached after success, failure or any break download, so this mode also releases its id
        // in the manager.
        manager.onTaskFinished(task.getId());
    }
}
