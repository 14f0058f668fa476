// Stand-in for fastjson's ObjectDeserializer (renamed): fastjson's parser hands its values to it.
package app.video;

import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.lang.reflect.Type;

public interface ObjectDeserializer extends com.alibaba.fastjson.parser.deserializer.ObjectDeserializer {

    Object deserialize(JsonParser parser, Type type, Object fieldName);

    @Override
    @SuppressWarnings("unchecked")
    default <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        return (T) deserialize(new DefaultParser(parser), type, fieldName);
    }
}
