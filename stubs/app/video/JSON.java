// Stand-in for fastjson's JSON as the app shipped it, handing parsing and writing on to com.alibaba.fastjson.JSON and
// turning its maps and lists into the app's JsonObject and JsonArray, with the null-safe member reads the parsers call.
package app.video;

import java.util.List;
import java.util.Map;

public final class JSON {

    /** The type key fastjson writes next to "$ref". */
    public static String DEFAULT_TYPE_KEY = com.alibaba.fastjson.JSON.DEFAULT_TYPE_KEY;

    private JSON() {
    }

    /** Parses a JSON object text. */
    public static JsonObject parseObject(String text) {
        return (JsonObject) wrap(com.alibaba.fastjson.JSON.parseObject(text));
    }

    /** Parses any JSON value: JsonObject, JsonArray, String, Number, Boolean or null. */
    public static Object parse(String text) {
        return wrap(com.alibaba.fastjson.JSON.parse(text));
    }

    /** Turns a Java object into its JSON form. */
    public static Object toJSON(Object javaObject) {
        return wrap(com.alibaba.fastjson.JSON.toJSON(javaObject));
    }

    /** Turns fastjson's maps and lists into the app's JsonObject and JsonArray, all the way down. */
    @SuppressWarnings("unchecked")
    public static Object wrap(Object value) {
        if (value instanceof JsonObject || value instanceof JsonArray) {
            return value;
        }
        if (value instanceof Map) {
            Map<Object, Object> source = (Map<Object, Object>) value;
            JsonObject object = new JsonObject(true);
            for (Map.Entry<Object, Object> entry : source.entrySet()) {
                object.map.put(entry.getKey() == null ? null : entry.getKey().toString(), wrap(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<Object>) value) {
                array.list.add(wrap(item));
            }
            return array;
        }
        return value;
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
