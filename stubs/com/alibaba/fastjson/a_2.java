// Stand-in for fastjson's JSON class as the app shipped it (renamed a_2), handing parsing and writing on to com.alibaba.fastjson.JSON.
package com.alibaba.fastjson;

import app.video.JsonArray;
import app.video.JsonObject;

import java.util.List;
import java.util.Map;

public final class a_2 {

    /** The type key fastjson writes next to "$ref". */
    public static String r = JSON.DEFAULT_TYPE_KEY;

    private a_2() {
    }

    /** Parses a JSON object text (JSON.parseObject). */
    public static JsonObject e(String text) {
        return (JsonObject) wrap(JSON.parseObject(text));
    }

    /** Parses any JSON value (JSON.parse): JsonObject, JsonArray, String, Number, Boolean or null. */
    public static Object c(String text) {
        return wrap(JSON.parse(text));
    }

    /** Turns a Java object into its JSON form (JSON.toJSON). */
    public static Object i(Object javaObject) {
        return wrap(JSON.toJSON(javaObject));
    }

    /** Writes a value as JSON text (JSON.toJSONString). */
    public static String toJSONString(Object value) {
        return JSON.toJSONString(value);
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
}
