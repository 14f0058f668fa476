// Stand-in for fastjson's JSON under the bare name VideoInfoParser4 uses, handing parsing on to com.alibaba.fastjson.a_2, with the null-safe member reads it calls.
package app.video;

import com.alibaba.fastjson.a_2;

public final class JSON {

    private JSON() {
    }

    public static JsonObject parseObject(String text) {
        return a_2.e(text);
    }

    /** The member as an int, or {@code fallback} when the object is null or the member is missing or not a number. */
    public static int optInt(JsonObject object, String key, int fallback) {
        if (object == null) {
            return fallback;
        }
        try {
            Integer value = object.getInteger(key);
            return value == null ? fallback : value;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The member as text, or null when the object is null or the member is missing. */
    public static String optString(JsonObject object, String key) {
        return object == null ? null : object.getString(key);
    }

    /** The member as an object, or null when the object is null or the member is missing or not an object. */
    public static JsonObject optObject(JsonObject object, String key) {
        if (object == null) {
            return null;
        }
        try {
            return object.getJsonObject(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
