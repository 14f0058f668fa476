/*
 * Writes a JsonRawValue's text to the output as given, or a JSON null when the object is null.
 */
package app.video;

import java.lang.reflect.Type;

public final class JsonRawValueSerializer implements ObjectSerializer {
    public static final JsonRawValueSerializer INSTANCE = new JsonRawValueSerializer();

    @Override // app.video.ObjectSerializer
    public final void write(SerializerContext context, Object obj, Object obj2, Type type, int features) {
        if (obj == null) {
            context.out.writeNull();
        } else {
            // The cast is unchecked, so any other non-null type fails with ClassCastException.
            context.out.write(((JsonRawValue) obj).getValue());
        }
    }
}
