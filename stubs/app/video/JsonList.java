// Stand-in for fastjson's JSONArray under the second name the app uses (JsonList): a view of a JsonArray's elements, reading objects as JsonData/JsonMap.
package app.video;

import java.util.List;

public class JsonList extends JsonArray {

    public JsonList() {
        super();
    }

    /** A JsonList over the elements of the given array (shared, not copied). */
    public JsonList(JsonArray array) {
        super(array.list);
    }

    public JsonList(List<Object> list) {
        super(list);
    }

    static JsonList of(JsonArray array) {
        return array == null ? null : array instanceof JsonList ? (JsonList) array : new JsonList(array);
    }

    @Override
    public JsonData get(int index) {
        return JsonData.of(getJsonObject(index));
    }

    @Override
    public JsonMap getObject(int index) {
        return JsonMap.of(getJsonObject(index));
    }

    public JsonMap getMap(int index) {
        return JsonMap.of(getJsonObject(index));
    }
}
