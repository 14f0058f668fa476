// Stand-in for fastjson's ObjectSerializer under the name BooleanCodec and MapCodec use (Serializer): fastjson's writer hands its values to it.
package app.video;

import com.alibaba.fastjson.serializer.JSONSerializer;

import java.lang.reflect.Type;

public interface Serializer extends com.alibaba.fastjson.serializer.ObjectSerializer {

    void serialize(JsonSerializer serializer, Object object, Object fieldName, Type fieldType, int features);

    @Override
    default void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        serialize(new JsonSerializer(serializer), object, fieldName, fieldType, features);
    }
}
