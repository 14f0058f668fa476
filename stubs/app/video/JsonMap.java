// Stand-in for fastjson's JSONObject under the second name the app uses (JsonMap): a view of a JsonObject's members, reading nested values as JsonMap/JsonList.
package app.video;

import java.util.Map;

public class JsonMap extends JsonObject {

    public JsonMap() {
        super(false);
    }

    /** A JsonMap over the members of the given object (shared, not copied). */
    public JsonMap(JsonObject object) {
        super(object.map);
    }

    public JsonMap(Map<String, Object> map) {
        super(map);
    }

    static JsonMap of(JsonObject object) {
        return object == null ? null : object instanceof JsonMap ? (JsonMap) object : new JsonMap(object);
    }

    @Override
    public JsonMap getObject(String key) {
        return of(getJsonObject(key));
    }

    public JsonMap getMap(String key) {
        return of(getJsonObject(key));
    }

    @Override
    public JsonList getArray(String key) {
        return JsonList.of(getJsonArray(key));
    }

    public JsonList getList(String key) {
        return JsonList.of(getJsonArray(key));
    }
}
