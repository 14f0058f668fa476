// Stand-in for fastjson's ObjectDeserializer under the name BooleanCodec and MapCodec use (Deserializer): fastjson's parser hands its values to it.
package app.video;

import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.lang.reflect.Type;

public interface Deserializer extends com.alibaba.fastjson.parser.deserializer.ObjectDeserializer {

    Object deserialize(DefaultParser parser, Type type, Object fieldName);

    @Override
    @SuppressWarnings("unchecked")
    default <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        return (T) deserialize(new DefaultParser(parser), type, fieldName);
    }
}
