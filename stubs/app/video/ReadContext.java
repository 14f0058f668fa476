// Stand-in for fastjson's JSONPath (renamed) as its segments use it: reading one named member of an object, handing beans on to com.alibaba.fastjson.
package app.video;


import java.util.Map;

public class ReadContext {

    /** The member {@code name} of a JsonObject, a map or a bean; null where there is none. */
    public Object readField(Object object, String name, long nameHash) {
        if (object == null) {
            return null;
        }
        if (object instanceof JsonObject) {
            return ((JsonObject) object).map.get(name);
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).get(name);
        }
        Object json = JSON.toJSON(object);
        return json instanceof JsonObject ? ((JsonObject) json).map.get(name) : null;
    }
}
