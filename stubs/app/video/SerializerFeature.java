// Stand-in for fastjson's SerializerFeature (renamed): the features the codecs name, as com.alibaba.fastjson.serializer.SerializerFeature values.
package app.video;

public final class SerializerFeature {

    public static final Object WriteClassName = com.alibaba.fastjson.serializer.SerializerFeature.WriteClassName;
    public static final Object WriteNullBooleanAsFalse = com.alibaba.fastjson.serializer.SerializerFeature.WriteNullBooleanAsFalse;
    public static final Object WriteNullNumberAsZero = com.alibaba.fastjson.serializer.SerializerFeature.WriteNullNumberAsZero;

    private SerializerFeature() {
    }
}
