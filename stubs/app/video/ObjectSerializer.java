// Stand-in for fastjson's ObjectSerializer (renamed): fastjson's writer hands its values to it. A codec writes either form; each hands on to the other.
package app.video;

import com.alibaba.fastjson.serializer.JSONSerializer;

import java.lang.reflect.Type;

public interface ObjectSerializer extends com.alibaba.fastjson.serializer.ObjectSerializer {

    default void write(SerializerContext context, Object object, Object fieldName, Type fieldType, int features) {
        serialize(context, object, fieldName, fieldType, features);
    }

    default void serialize(JsonSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        SerializerContext context = serializer instanceof SerializerContext
                ? (SerializerContext) serializer : new SerializerContext(serializer.serializer);
        write(context, object, fieldName, fieldType, features);
    }

    @Override
    default void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        write(new SerializerContext(serializer), object, fieldName, fieldType, features);
    }
}
