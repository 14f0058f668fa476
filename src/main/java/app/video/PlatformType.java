package app.video;

import java.util.Locale;

/**
 * The sites the result screen treats apart from the rest (Douyin's parse modes and cookie retry,
 * WeChat articles' parse modes, Tieba's verification page), told by a hidden keyword of the link.
 * Any other link is {@link #OTHER}. The keywords are checked in the order the screen asks about
 * the sites (its first parse asks about WeChat, its error path about Douyin, then Tieba), so with
 * every hidden keyword empty each link counts as {@link #WECHATMP}.
 */
public enum PlatformType {
    WECHATMP(StringDecoder.decode("", "")),
    DOUYIN(StringDecoder.decode("", "")),
    BAIDUTIEBA(StringDecoder.decode("", "")),
    OTHER(null);

    /** The keyword a link of the site contains. */
    public final String keyword;

    PlatformType(String keyword) {
        this.keyword = keyword;
    }

    public static PlatformType fromUrl(String url) {
        if (url == null) {
            return OTHER;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        for (PlatformType type : values()) {
            if (type.keyword != null && lower.contains(type.keyword.toLowerCase(Locale.ROOT))) {
                return type;
            }
        }
        return OTHER;
    }
}
