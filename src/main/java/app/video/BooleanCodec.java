/*
 * Converts JSON tokens to Boolean or AtomicBoolean values and writes Boolean values back as the
 * literals true or false. deserialize reads the current lexer token directly for the common cases
 * and falls back to a full parse for anything else. The shared INSTANCE holds no state, so one
 * object can serve every field.
 */
package app.video;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BooleanCodec implements Deserializer, Serializer {

    public static final BooleanCodec INSTANCE = new BooleanCodec();

    @Override
    public final Object deserialize(DefaultParser parser, Type clazz, Object fieldName) {
        Boolean boolObj;

        final JsonLexer lexer = parser.lexer;
        try {
            // Token 6 reads as true, 7 as false, 2 as an integer; afterwards the lexer advances to token 16.
            if (((BaseJsonLexer) lexer).token == 6) {
                ((BaseJsonLexer) lexer).nextToken(16);
                boolObj = Boolean.TRUE;
            } else if (((BaseJsonLexer) lexer).token == 7) {
                ((BaseJsonLexer) lexer).nextToken(16);
                boolObj = Boolean.FALSE;
            } else if (((BaseJsonLexer) lexer).token == 2) {
                // Only the integer 1 maps to true; 0, 2 or -1 all map to false.
                int intValue = ((BaseJsonLexer) lexer).intValue();
                ((BaseJsonLexer) lexer).nextToken(16);
                boolObj = (intValue == 1) ? Boolean.TRUE : Boolean.FALSE;
            } else {
                // Any other token, such as a string, is parsed as a general value and converted by
                // NumberUtils.toBoolean; a null value returns null even when an AtomicBoolean was
                // requested.
                final Object value = parser.parse(null);
                if (value == null) {
                    return null;
                }
                boolObj = NumberUtils.toBoolean(value);
            }
        } catch (Exception ex) {
            // Any failure, including one from the conversion, is rethrown with the field name in
            // the message.
            throw new JsonParseException(ParserUtils.format("parseBoolean error, field : ", fieldName), ex);
        }

        if (clazz == AtomicBoolean.class) {
            return new AtomicBoolean(boolObj);
        }

        return boolObj;
    }

    @Override
    public final void serialize(JsonSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        final JsonWriter writer = serializer.writer;
        Boolean value = (Boolean) object;
        if (value == null) {
            writer.writeNull(SerializerFeature.WriteNullBooleanAsFalse);
        } else {
            writer.write(value ? "true" : "false");
        }
    }

    @Override
    public final int getFastMatchToken() {
        return 6;
    }

}
