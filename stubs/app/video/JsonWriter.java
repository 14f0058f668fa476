// Stand-in for fastjson's SerializeWriter under the name BooleanCodec and MapCodec use (JsonWriter), handing on to com.alibaba.fastjson.serializer.SerializeWriter.
package app.video;

public class JsonWriter {

    final com.alibaba.fastjson.serializer.SerializeWriter out;

    JsonWriter(com.alibaba.fastjson.serializer.SerializeWriter out) {
        this.out = out;
    }

    public void write(String text) {
        out.write(text);
    }

    /** Writes null, or the feature's stand-in value (false, 0, ...) where that feature is on. */
    public void writeNull(Object feature) {
        out.writeNull((com.alibaba.fastjson.serializer.SerializerFeature) feature);
    }
}
