// Stand-in for fastjson's JSONObject under the third name the app uses (JsonData): a view of a JsonObject's members, reading nested values as JsonData/JsonList.
package app.video;

import java.util.Map;

public class JsonData extends JsonObject {

    /** A JsonData over the members of the given object (shared, not copied). */
    public JsonData(JsonObject object) {
        super(object.map);
    }

    public JsonData(Map<String, Object> map) {
        super(map);
    }

    static JsonData of(JsonObject object) {
        return object == null ? null : object instanceof JsonData ? (JsonData) object : new JsonData(object);
    }

    @Override
    public JsonData getObject(String key) {
        return of(getJsonObject(key));
    }

    @Override
    public JsonList getArray(String key) {
        return JsonList.of(getJsonArray(key));
    }
}
