// Stand-in for fastjson's JSONSerializer under the name JsonRawValueSerializer uses (SerializerContext); all of it is JsonSerializer's.
package app.video;

import com.alibaba.fastjson.serializer.JSONSerializer;

public class SerializerContext extends JsonSerializer {

    public SerializerContext(JSONSerializer serializer) {
        super(serializer);
    }
}
