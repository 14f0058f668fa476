// Stand-in for fastjson's JSONObject as the app shipped it (renamed), keeping its members in a map and handing conversion and writing on to com.alibaba.fastjson.
package app.video;

import com.alibaba.fastjson.JSONAware;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonObject implements JSONAware {

    /** The members; {@code members} is the same map under the other name the code uses. */
    public final Map<String, Object> map;
    public final Map<String, Object> members;

    public JsonObject() {
        this(false);
    }

    public JsonObject(boolean ordered) {
        this(ordered ? new LinkedHashMap<>() : new HashMap<>());
    }

    /** A JsonObject over the given members (shared, not copied). */
    public JsonObject(Map<String, Object> map) {
        this.map = map;
        this.members = map;
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public void remove(String key) {
        map.remove(key);
    }

    // ---- writing members: value first, then key, as the callers pass them ----

    public void put(Object value, String key) {
        map.put(key, value);
    }

    public JsonObject putValue(Object value, String key) {
        map.put(key, value);
        return this;
    }

    public void set(Object value, String key) {
        map.put(key, value);
    }

    public void putFrom(JsonObject value, String key) {
        map.put(key, value);
    }

    // ---- typed reads ----

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        return TypeUtils.castToInt(map.get(key));
    }

    public Integer getInt(String key) {
        return getInteger(key);
    }

    public int getIntValue(String key) {
        Integer value = getInteger(key);
        return value == null ? 0 : value;
    }

    public int getNumber(String key) {
        return getIntValue(key);
    }

    public long getLongValue(String key) {
        Long value = TypeUtils.castToLong(map.get(key));
        return value == null ? 0L : value;
    }

    public long getLong(String key) {
        return getLongValue(key);
    }

    public double getDoubleValue(String key) {
        Double value = TypeUtils.castToDouble(map.get(key));
        return value == null ? 0D : value;
    }

    public double getDouble(String key) {
        return getDoubleValue(key);
    }

    public boolean getBoolean(String key) {
        Boolean value = TypeUtils.castToBoolean(map.get(key));
        return value != null && value;
    }

    /** The member as a JsonObject: a nested object, a map, or a JSON text; null if absent. */
    @SuppressWarnings("unchecked")
    public JsonObject getJsonObject(String key) {
        Object value = map.get(key);
        if (value == null || value instanceof JsonObject) {
            return (JsonObject) value;
        }
        if (value instanceof Map) {
            return new JsonObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        return (JsonObject) JSON.toJSON(value);
    }

    public JsonObject getObject(String key) {
        return getJsonObject(key);
    }

    public JsonObject getJSONObject(String key) {
        return getJsonObject(key);
    }

    /** The member as a JsonArray: a nested array, a list, or a JSON text; null if absent. */
    @SuppressWarnings("unchecked")
    public JsonArray getJsonArray(String key) {
        Object value = map.get(key);
        if (value == null || value instanceof JsonArray) {
            return (JsonArray) value;
        }
        if (value instanceof List) {
            return new JsonArray((List<Object>) value);
        }
        if (value instanceof String) {
            return (JsonArray) JSON.wrap(com.alibaba.fastjson.JSON.parseArray((String) value));
        }
        return (JsonArray) JSON.toJSON(value);
    }

    public JsonArray getArray(String key) {
        return getJsonArray(key);
    }

    // ---- writing back to JSON text ----

    @Override
    public String toJSONString() {
        return com.alibaba.fastjson.JSON.toJSONString(map);
    }

    public String toJsonString() {
        return toJSONString();
    }

    public String toJson() {
        return toJSONString();
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
