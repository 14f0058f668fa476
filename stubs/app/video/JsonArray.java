// Stand-in for fastjson's JSONArray as the app shipped it (renamed), keeping its elements in a list and handing writing on to com.alibaba.fastjson.
package app.video;

import com.alibaba.fastjson.JSONAware;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JsonArray implements JSONAware {

    /** The elements; {@code items} and {@code elements} are the same list under the other names the code uses. */
    public final List<Object> list;
    public final List<Object> items;
    public final List<Object> elements;

    public JsonArray() {
        this(new ArrayList<>());
    }

    /** A JsonArray over the given elements (shared, not copied). */
    public JsonArray(List<Object> list) {
        this.list = list;
        this.items = list;
        this.elements = list;
    }

    public void add(Object value) {
        list.add(value);
    }

    public void addAll(Collection<?> values) {
        list.addAll(values);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public String getString(int index) {
        Object value = list.get(index);
        return value == null ? null : value.toString();
    }

    /** The element as a JsonObject: a nested object or a map; null if the element is null. */
    @SuppressWarnings("unchecked")
    public JsonObject getJsonObject(int index) {
        Object value = list.get(index);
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

    public JsonObject get(int index) {
        return getJsonObject(index);
    }

    public JsonObject getObject(int index) {
        return getJsonObject(index);
    }

    public JsonObject getObjectAt(int index) {
        return getJsonObject(index);
    }

    @Override
    public String toJSONString() {
        return com.alibaba.fastjson.JSON.toJSONString(list);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
