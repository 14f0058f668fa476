/*
 * Holds one shared HTTP client, built once in a static block with fixed connect, read and write
 * timeouts, plus stateless helpers used around downloads. checkCachedStatus looks up a key in the
 * download manager's task map. For a known but incomplete task, it rewrites the task's status and
 * error message and saves it through the history controller. isNetworkException classifies a
 * failure first by keywords in its message and then by exception type. computeMd5 hashes a file's
 * bytes, writeMd5 stores a hex digest in a sibling file, and appendMd5 splices a digest into a
 * file name; these three share no state.
 */
package app.video;

import com.galtenix.parser.controller.DownloadHistoryController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * HTTP相关工具类
 * 提供全局客户端、缓存状态检查与异常判断的通用功能
 */
public abstract class HttpUtils {

    // 全局HTTP客户端实例（静态常量）
    public static final HttpClient HTTP_CLIENT;

    // 静态初始化块：配置全局HTTP客户端
    static {
        // Runs once at class initialization, so every user of HTTP_CLIENT gets the same configured
        // instance and any timeout change here applies to all requests sent through it.
        HttpClientBuilder builder = new HttpClientBuilder();

        // 连接超时：40秒（建立TCP连接的超时时间）
        builder.connectTimeout(40L, TimeUnit.SECONDS);

        // 读取超时：60秒（等待服务器返回数据的超时时间）
        builder.readTimeout(60L, TimeUnit.SECONDS);

        // 写入超时：60秒（向服务器发送数据的超时时间）
        builder.writeTimeout(60L, TimeUnit.SECONDS);

        // 完整调用超时（单位：分钟）
        builder.callTimeout(TimeUnit.MINUTES);

        // 构建全局HTTP客户端实例
        HTTP_CLIENT = new HttpClient(builder);
    }

    /**
     * 检查缓存中的任务状态，未完成时更新任务状态并保存记录
     *
     * @param downloadManager     下载管理器实例
     * @param cacheKey           缓存键值
     * @param downloadTask       下载任务对象
     * @param historyController  历史记录控制器
     * @return 如果任务存在于缓存中返回true，否则返回false
     */
    public static boolean checkCachedStatus(DownloadManager downloadManager,
                                           String cacheKey,
                                           DownloadItem downloadTask,
                                           DownloadHistoryController historyController) {
        // 检查参数有效性
        if (downloadManager == null || cacheKey == null) return false;

        // 检查缓存中是否存在该任务
        if (!downloadManager.tasks.containsKey(cacheKey)) {
            // A key absent from the tasks map means nothing is cached, so the caller proceeds
            // without the task or history being touched.
            return false;
        }

        // 检查任务是否已完成
        if (downloadManager.isComplete(cacheKey)) {
            // A finished cached task is reported as present, and downloadTask is left unmodified.
            return true;
        }

        // 更新任务状态与错误信息并保存
        downloadTask.setStatus(StringCodec.decode("", ""));
        downloadTask.setErrorMessage(StringCodec.decode("", ""));
        // Saving happens only on the present-but-incomplete path; downloadTask and
        // historyController are not null-checked, so they must be non-null whenever the key is in
        // the map and not complete.
        historyController.saveHistory(downloadTask);
        return true;
    }

    /**
     * 判断异常是否为网络相关异常
     *
     * @param exception 需要判断的异常对象
     * @return 如果是网络异常返回true，否则返回false
     */
    public static boolean isNetworkException(Exception exception) {
        // 检查异常消息中的关键字
        String message = exception.getMessage();
        // A null message skips the keyword test and falls through to the type check; lowercasing
        // with Locale.ROOT keeps matching independent of the device locale.
        if (message != null) {
            // 将消息转换为小写以进行不区分大小写的匹配
            String lowerMessage = message.toLowerCase(Locale.ROOT);

            // 检查是否包含特定关键字
            if (lowerMessage.contains(StringCodec.decode("", "")) ||
                lowerMessage.contains(StringCodec.decode("", "")) ||
                lowerMessage.contains(StringCodec.decode("", "")) ||
                lowerMessage.contains(StringCodec.decode("", "")) ||
                lowerMessage.contains(StringCodec.decode("", ""))) {
                return true;
            }
        }

        // 检查异常类型：InterruptedIOException或SocketException
        return exception instanceof InterruptedIOException ||
               exception instanceof SocketException;
    }

    /**
     * 计算文件内容的MD5（小写十六进制）
     */
    public static String computeMd5(File file) throws IOException {
        MessageDigest digest;
        try {
            // Every Java platform must provide MD5, so the catch only converts the checked
            // exception into this method's IOException.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            // Reads in 64 KiB chunks so large files are hashed without being loaded whole; short
            // reads are handled by passing read as the length to update.
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        // Each of the 16 digest bytes is masked to 0..255 and printed as two lowercase hex digits,
        // giving 32 characters; for example byte -1 becomes 255 and then "ff".
        for (byte b : digest.digest()) {
            hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * 将MD5写入文件旁的校验文件（文件名加 .md5）
     */
    public static void writeMd5(File file, String md5) throws IOException {
        // The checksum goes beside the file with ".md5" appended to the full path, so video.mp4
        // gets video.mp4.md5; an existing file there is overwritten.
        try (OutputStream out = new FileOutputStream(new File(file.getPath() + ".md5"))) {
            // US-ASCII is lossless for the hex output of computeMd5, and no trailing newline is
            // written.
            out.write(md5.getBytes(StandardCharsets.US_ASCII));
        }
    }

    /**
     * 在文件名（扩展名之前）附加MD5后缀
     */
    public static String appendMd5(String fileName, String md5) {
        int dot = fileName.lastIndexOf('.');
        String separator = StringCodec.decode("", "");
        // dot <= 0 covers names with no dot and names whose only dot is the first character, such
        // as .hidden, so the digest goes at the end instead of before an extension.
        if (dot <= 0) {
            return fileName + separator + md5;
        }
        // Only the last dot counts, so movie.mp4 becomes movie + separator + md5 + .mp4, and
        // archive.tar.gz keeps only .gz after the digest.
        return fileName.substring(0, dot) + separator + md5 + fileName.substring(dot);
    }
}
