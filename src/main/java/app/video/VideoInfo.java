/*
 * Holds the outcome of parsing one link as a bean of getters and setters, with nested Serializable
 * types for author, place, music, streams, qualities, counts, share link and thumbnails. Parsers
 * fill it through the setters and readers go through the getters. getVideoUrl falls back from the
 * direct video URL to the URL of the single stream. Java serialization takes the default path for
 * every field except raw, which writeObject and readObject carry as JSON text after the default
 * fields, so both methods must write and read in the same order.
 */
package app.video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The result of parsing one link: what the parsers fill in and the result screen, the player and
 * the history show. Serializable (it travels in intents) and a plain bean, so fastjson writes it.
 */
public class VideoInfo implements Serializable {
    /**
     * No serialVersionUID is declared here or in the nested types, so the runtime derives one from
     * each class's shape. Adding, removing or retyping a member changes it, and a stream written
     * before that change then fails to read with InvalidClassException.
     */
    private String title;
    private String description;
    private String coverUrl;
    private String coverUrlBackup;
    private String animatedCover;
    /**
     * Direct video link. When it is null, getVideoUrl answers from the video stream instead, so
     * null here means "use the stream".
     */
    private String videoUrl;
    private String videoId;
    private String awemeId;
    private String platform;
    private String referer;
    private String soundTrack;
    private String type;
    private String audioUrl;
    /**
     * Primitive, so a newly built instance reads false until setSuccess is called.
     */
    private boolean success;
    private boolean note;
    /**
     * A long, so an unset time reads 0 and can't be told apart from a real 0.
     */
    private long parseTime;
    /**
     * Author, Music, VideoStream and the other nested types implement Serializable themselves.
     * Default serialization descends into these fields, so a non-Serializable type here would
     * throw NotSerializableException as soon as the field is non-null.
     */
    private Author author;
    private Music music;
    private VideoStream video;
    /**
     * Lists are serialized as whatever list object the setter received, so its runtime class must
     * be Serializable, as ArrayList is. A list that is not Serializable makes writing this object
     * fail.
     */
    private List<VideoStream> videos;
    /**
     * Declared as List<Quality>, but setQualityList also stores lists typed with a subclass,
     * keeping the same list object.
     */
    private List<Quality> qualityList;
    private List<String> images;
    private List<String> liveVideoUrls;
    private List<String> liveVideoPlayApis;
    private List<Thumbnail> thumbnails;
    private Statistics statistics;
    private ShareInfo share;
    /**
     * Skipped by the default field pass: writeObject nulls it for that pass and appends its JSON
     * text afterwards.
     */
    private JsonObject raw;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrlBackup() {
        return coverUrlBackup;
    }

    public void setCoverUrlBackup(String coverUrlBackup) {
        this.coverUrlBackup = coverUrlBackup;
    }

    public String getAnimatedCover() {
        return animatedCover;
    }

    public void setAnimatedCover(String animatedCover) {
        this.animatedCover = animatedCover;
    }

    /** The URL set with setVideoUrl, or else that of the stream set with setVideo. */
    public String getVideoUrl() {
        // With videoUrl null and video holding url x, this returns x. A set videoUrl wins even
        // when the stream has a different URL, and an empty videoUrl is still returned because
        // only null falls through. With both null the result is null.
        return videoUrl != null || video == null ? videoUrl : video.getUrl();
    }

    /**
     * Setting null again lets getVideoUrl fall back to the stream URL.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getAwemeId() {
        return awemeId;
    }

    public void setAwemeId(String awemeId) {
        this.awemeId = awemeId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getSoundTrack() {
        return soundTrack;
    }

    public void setSoundTrack(String soundTrack) {
        this.soundTrack = soundTrack;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isNote() {
        return note;
    }

    public void setNote(boolean note) {
        this.note = note;
    }

    public long getParseTime() {
        return parseTime;
    }

    public void setParseTime(long parseTime) {
        this.parseTime = parseTime;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public VideoStream getVideo() {
        return video;
    }

    /**
     * This stream is also the fallback source for getVideoUrl, so replacing it changes that result
     * whenever videoUrl is null.
     */
    public void setVideo(VideoStream video) {
        this.video = video;
    }

    /**
     * Independent of video: nothing here keeps the single stream and this list in step.
     */
    public List<VideoStream> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoStream> videos) {
        this.videos = videos;
    }

    /**
     * Lists are returned as stored, not copied, so changes made by a caller show in this instance.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getLiveVideoUrls() {
        return liveVideoUrls;
    }

    public void setLiveVideoUrls(List<String> liveVideoUrls) {
        this.liveVideoUrls = liveVideoUrls;
    }

    public List<String> getLiveVideoPlayApis() {
        return liveVideoPlayApis;
    }

    public void setLiveVideoPlayApis(List<String> liveVideoPlayApis) {
        this.liveVideoPlayApis = liveVideoPlayApis;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }

    /**
     * The same object is returned, not a copy. Changes made through it show in this instance and
     * in what writeObject later writes.
     */
    public JsonObject getRaw() {
        return raw;
    }

    public void setRaw(JsonObject raw) {
        this.raw = raw;
    }

    public List<Quality> getQualityList() {
        return qualityList;
    }

    /** The raw JSON goes into the stream as its JSON text. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Kept aside so the field can be restored after the default pass.
        JsonObject json = raw;
        // Nulled so defaultWriteObject writes null for raw instead of the JSON object itself.
        raw = null;
        try {
            // Writes every non-transient field; raw is null at this point.
            out.defaultWriteObject();
        } finally {
            // Runs even if the default pass throws, so a failed write never leaves this instance
            // without its raw JSON.
            raw = json;
        }
        // Appended after the default fields, and readObject reads it at the same position. For
        // example, raw holding key a with value 1 goes out as the text {"a":1}, while a null raw
        // goes out as a null object.
        out.writeObject(json != null ? json.toJSONString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores the ordinary fields first. raw comes back null from this pass because it was
        // written as null.
        in.defaultReadObject();
        // The text that writeObject wrote last, or null when raw was null.
        Object text = in.readObject();
        // Parsed into a new object built from that text, so the read instance does not share its
        // raw object with the written one.
        raw = text != null ? JSON.parseObject((String) text) : null;
    }

    /** Takes a list of {@link Quality} or of its {@link VideoQuality} name; keeps the list itself. */
    @SuppressWarnings("unchecked")
    public void setQualityList(List<? extends Quality> qualityList) {
        // The cast is unchecked at runtime because of erasure. The caller's list is stored as is,
        // so later changes to it show here. getQualityList returns that same object typed as
        // List<Quality>, so add only elements of the caller's own element type through it.
        this.qualityList = (List<Quality>) qualityList;
    }

    /** The author of a post. */
    public static class Author implements Serializable {
        /**
         * These id fields are stored independently. Nothing here derives one from another, and
         * each is set and read only through its own accessors.
         */
        private String uid;
        private String secUid;
        private String shortId;
        private String uniqueId;
        private String userEid;
        private String nickname;
        private String name;
        private String avatar;
        private String signature;
        private String gender;
        private String address;
        /**
         * Primitive int, so an author with no value set reads 0.
         */
        private int userSex;
        /**
         * Location and Poi implement Serializable for the same reason as the outer fields: default
         * serialization descends into them.
         */
        private Location location;
        private Poi poi;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSecUid() {
            return secUid;
        }

        public void setSecUid(String secUid) {
            this.secUid = secUid;
        }

        public String getShortId() {
            return shortId;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public String getUserEid() {
            return userEid;
        }

        public void setUserEid(String userEid) {
            this.userEid = userEid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getUserSex() {
            return userSex;
        }

        public void setUserSex(int userSex) {
            this.userSex = userSex;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public Poi getPoi() {
            return poi;
        }

        public void setPoi(Poi poi) {
            this.poi = poi;
        }
    }

    /** The author under the name some parsers use. */
    public static class AuthorInfo extends Author {
    }

    /** Where an author is. */
    public static class Location implements Serializable {
        /**
         * Plain strings kept as given, null included; nothing here checks or combines them.
         */
        private String country;
        private String province;
        private String city;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    /** A place a post is tagged with. */
    public static class Poi implements Serializable {
        private String id;
        private String title;
        private String address;
        private String city;
        /**
         * Doubles default to 0.0, so an unset place reads 0.0, 0.0, which the type can't tell
         * apart from real coordinates at that point.
         */
        private double latitude;
        private double longitude;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /** The sound track of a post. */
    public static class Music implements Serializable {
        private String id;
        private String mid;
        private String title;
        private String name;
        private String author;
        private String artist;
        private String cover;
        private String coverUrl;
        private String url;
        private String playUrl;
        private String lrc;
        /**
         * A long whose unit is not fixed here. VideoStream keeps its duration as int fields
         * instead, so check units and range when copying between the two.
         */
        private long duration;
        /**
         * Typed Object, so any value can be stored. When this instance is serialized, the value's
         * runtime class must be Serializable, or writing throws NotSerializableException.
         */
        private Object user;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getLrc() {
            return lrc;
        }

        public void setLrc(String lrc) {
            this.lrc = lrc;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public Object getUser() {
            return user;
        }

        public void setUser(Object user) {
            this.user = user;
        }
    }

    /** The sound track under the name some parsers use. */
    public static class MusicInfo extends Music {
    }

    /** One video stream with its qualities. */
    public static class VideoStream implements Serializable {
        /**
         * url and playUrl are independent fields. The outer getVideoUrl reads only url.
         */
        private String url;
        private String playUrl;
        private String coverUrl;
        private String quality;
        private String codec;
        private String format;
        private int bitrate;
        private int width;
        private int height;
        private long size;
        /**
         * duration and durationMs are stored separately and never derived from each other, so
         * setting one leaves the other as it was.
         */
        private int duration;
        private int durationMs;
        private List<Quality> qualityList;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public String getCodec() {
            return codec;
        }

        public void setCodec(String codec) {
            this.codec = codec;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /** Seconds given as a long (as JSON reads them). */
        public void setDuration(long duration) {
            // The cast keeps the low 32 bits. 90L becomes 90, but a value past Integer.MAX_VALUE
            // wraps: 2147483648L becomes -2147483648.
            this.duration = (int) duration;
        }

        public int getDurationMs() {
            return durationMs;
        }

        public void setDurationMs(int durationMs) {
            this.durationMs = durationMs;
        }
        public List<Quality> getQualityList() {
            return qualityList;
        }

        @SuppressWarnings("unchecked")
        public void setQualityList(List<? extends Quality> qualityList) {
            // Same unchecked store as the outer setQualityList: the caller's list is kept as is
            // and returned typed as List<Quality>.
            this.qualityList = (List<Quality>) qualityList;
        }
    }

    /** One quality (resolution) of a stream. */
    public static class Quality implements Serializable {
        /**
         * Each quality carries its own url, separate from the url of the stream it is listed
         * under.
         */
        private String url;
        private String spec;
        private int width;
        private int height;
        private long size;
        /**
         * Both are int codes stored as given; nothing here maps them to names or checks their
         * range.
         */
        private int videoQuality;
        private int haveWatermark;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public int getVideoQuality() {
            return videoQuality;
        }

        public void setVideoQuality(int videoQuality) {
            this.videoQuality = videoQuality;
        }

        public int getHaveWatermark() {
            return haveWatermark;
        }

        public void setHaveWatermark(int haveWatermark) {
            this.haveWatermark = haveWatermark;
        }
    }

    /** A quality under the name some parsers use. */
    public static class VideoQuality extends Quality {
    }

    /** Counts of a post. */
    public static class Statistics implements Serializable {
        /**
         * Every count is a primitive long, so a count that was never set reads 0. likeCount and
         * diggCount are kept apart and never merged here.
         */
        private long playCount;
        private long likeCount;
        private long diggCount;
        private long commentCount;
        private long shareCount;
        private long collectCount;

        public long getPlayCount() {
            return playCount;
        }

        public void setPlayCount(long playCount) {
            this.playCount = playCount;
        }

        public long getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(long likeCount) {
            this.likeCount = likeCount;
        }

        public long getDiggCount() {
            return diggCount;
        }

        public void setDiggCount(long diggCount) {
            this.diggCount = diggCount;
        }

        public long getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(long commentCount) {
            this.commentCount = commentCount;
        }

        public long getShareCount() {
            return shareCount;
        }

        public void setShareCount(long shareCount) {
            this.shareCount = shareCount;
        }

        public long getCollectCount() {
            return collectCount;
        }

        public void setCollectCount(long collectCount) {
            this.collectCount = collectCount;
        }
    }

    /** Share link of a post. */
    public static class ShareInfo implements Serializable {
        /**
         * shareUrl and jumpUrl are independent strings; shareNum is a long count that reads 0 when
         * unset.
         */
        private String shareUrl;
        private String jumpUrl;
        private long shareNum;

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public long getShareNum() {
            return shareNum;
        }

        public void setShareNum(long shareNum) {
            this.shareNum = shareNum;
        }
    }

    /** One thumbnail picture. */
    public static class Thumbnail implements Serializable {
        /**
         * Width and height are ints that read 0 when unknown.
         */
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
