/*
 * Serializable record of one download: its source URL, referer and platform, the paths and URIs of
 * its output and intermediate files, and its progress, status and error. The status and type names
 * are fixed once at class load by StringDecoder.decode. Every other field starts at its Java
 * default and changes only through its own setter, so the object enforces no rule about which
 * field combinations are valid.
 */
package app.video;

import java.io.Serializable;

public class DownloadItem implements Serializable {
    /**
     * Each of the eleven constants is assigned exactly once in the static block below. Because the
     * value comes from a method call, none is a compile-time constant, so other classes read it at
     * run time and should compare against it with equals, not by reference.
     */
    public static final String STATUS_COMPLETED;
    public static final String STATUS_DOWNLOADING;
    public static final String STATUS_FAILED;
    public static final String STATUS_PENDING;
    public static final String STATUS_TRANSCODING;
    public static final String TYPE_AUDIO;
    public static final String TYPE_DIRECT;
    public static final String TYPE_HLS;
    public static final String TYPE_IMAGE;
    public static final String TYPE_LIVE_PHOTO;
    public static final String TYPE_VIDEO;
    /**
     * The default constructor leaves this, progress and systemDownloadId at 0, and every String
     * field null.
     */
    private long createTime;
    private String errorMessage;
    private String extraUrl;
    private String id;
    /**
     * Each file location is kept twice, as a path and as a URI, with independent setters, so
     * setting one does not update the other.
     */
    private String mergedLivePath;
    private String mergedLiveUri;
    private String originalImagePath;
    private String originalImageUri;
    private String originalVideoPath;
    private String originalVideoUri;
    private String outputPath;
    private String outputUri;
    private String platform;
    /**
     * Stored exactly as given: setProgress does no range check, so any bound has to be kept by
     * callers.
     */
    private int progress;
    private String referer;
    /**
     * Takes any string; setStatus does not check it against the STATUS_ constants.
     */
    private String status;
    /**
     * Stays 0 until setSystemDownloadId is called, so this class alone cannot tell 0 apart from an
     * unset id.
     */
    private long systemDownloadId;
    private String tempDir;
    private String title;
    /**
     * Like status, accepts any string, with no check against the TYPE_ constants.
     */
    private String type;
    private String url;

    /**
     * Leaves every field at its default, and the object is then filled through setters. Java
     * deserialization of this Serializable class does not run this constructor.
     */
    public DownloadItem() {
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getExtraUrl() {
        return this.extraUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getMergedLivePath() {
        return this.mergedLivePath;
    }

    public String getMergedLiveUri() {
        return this.mergedLiveUri;
    }

    public String getOriginalImagePath() {
        return this.originalImagePath;
    }

    public String getOriginalImageUri() {
        return this.originalImageUri;
    }

    public String getOriginalVideoPath() {
        return this.originalVideoPath;
    }

    public String getOriginalVideoUri() {
        return this.originalVideoUri;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    public String getOutputUri() {
        return this.outputUri;
    }

    public String getPlatform() {
        return this.platform;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getReferer() {
        return this.referer;
    }

    public String getStatus() {
        return this.status;
    }

    public long getSystemDownloadId() {
        return this.systemDownloadId;
    }

    public String getTempDir() {
        return this.tempDir;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public void setCreateTime(long value) {
        this.createTime = value;
    }

    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

    public void setExtraUrl(String value) {
        this.extraUrl = value;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setMergedLivePath(String value) {
        this.mergedLivePath = value;
    }

    public void setMergedLiveUri(String value) {
        this.mergedLiveUri = value;
    }

    public void setOriginalImagePath(String value) {
        this.originalImagePath = value;
    }

    public void setOriginalImageUri(String value) {
        this.originalImageUri = value;
    }

    public void setOriginalVideoPath(String value) {
        this.originalVideoPath = value;
    }

    public void setOriginalVideoUri(String value) {
        this.originalVideoUri = value;
    }

    public void setOutputPath(String value) {
        this.outputPath = value;
    }

    public void setOutputUri(String value) {
        this.outputUri = value;
    }

    public void setPlatform(String value) {
        this.platform = value;
    }

    public void setProgress(int value) {
        this.progress = value;
    }

    public void setReferer(String value) {
        this.referer = value;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public void setSystemDownloadId(long value) {
        this.systemDownloadId = value;
    }

    public void setTempDir(String value) {
        this.tempDir = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    static {
        // Runs once at class initialization, before any STATUS_ or TYPE_ field can be read. The
        // assignments are independent, so their order here need not match the declaration order.
        STATUS_COMPLETED = StringDecoder.decode("", "");
        STATUS_FAILED = StringDecoder.decode("", "");
        STATUS_TRANSCODING = StringDecoder.decode("", "");
        STATUS_DOWNLOADING = StringDecoder.decode("", "");
        STATUS_PENDING = StringDecoder.decode("", "");
        TYPE_AUDIO = StringDecoder.decode("", "");
        TYPE_LIVE_PHOTO = StringDecoder.decode("", "");
        TYPE_IMAGE = StringDecoder.decode("", "");
        TYPE_VIDEO = StringDecoder.decode("", "");
        TYPE_HLS = StringDecoder.decode("", "");
        TYPE_DIRECT = StringDecoder.decode("", "");
    }
}
