// Stand-in for fastjson's JSONSerializer (renamed), handing on to com.alibaba.fastjson.serializer.JSONSerializer.
package app.video;

import com.alibaba.fastjson.serializer.JSONSerializer;

public class JsonSerializer {

    /** The writer; {@code writer} is the same one under the other name the code uses. */
    public final SerializeWriter out;
    public final JsonWriter writer;
    final JSONSerializer serializer;

    public JsonSerializer(JSONSerializer serializer) {
        this.serializer = serializer;
        this.out = new SerializeWriter(serializer.out);
        this.writer = out;
    }

    /** Writes any value as JSON. */
    public void write(Object value) {
        serializer.write(value);
    }
}
