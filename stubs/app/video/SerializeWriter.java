// Stand-in for fastjson's SerializeWriter (renamed), handing on to com.alibaba.fastjson.serializer.SerializeWriter.
package app.video;

public class SerializeWriter extends JsonWriter {

    SerializeWriter(com.alibaba.fastjson.serializer.SerializeWriter out) {
        super(out);
    }

    public boolean isEnabled(Object feature) {
        return out.isEnabled((com.alibaba.fastjson.serializer.SerializerFeature) feature);
    }

    public void write(char c) {
        out.write(c);
    }

    public void writeLong(long value) {
        out.writeLong(value);
    }

    public void writeNull() {
        out.writeNull();
    }

    /** Writes a null value under the given feature (fastjson's writeNull(feature)). */
    public void writeFeature(Object feature) {
        writeNull(feature);
    }
}
