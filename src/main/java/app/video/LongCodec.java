/*
 * Converts JSON values into Long or AtomicLong and writes Long values back out, through one shared
 * stateless INSTANCE. Deserializing branches on the lexer's current token: tokens 2 and 3 are read
 * straight from the lexer, and anything else is parsed first and then cast.
 */
package app.video;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicLong;

public final class LongCodec implements ObjectDeserializer, ObjectSerializer {
  public static final LongCodec INSTANCE = new LongCodec();

  @Override
  public final Object deserialize(JsonParser parser, Type type, Object fieldName) {
    JsonLexer lexer = parser.lexer;
    Long longValue;
    Object castResult;
    try {
      int token = ((JsonLexerBase) lexer).token;
      // Only the two numeric branches advance the lexer by hand. They always produce a value, so
      // they skip the null check below.
      if (token == 2) {
        JsonLexerBase baseLexer = (JsonLexerBase) lexer;
        long longVal = baseLexer.longValue();
        baseLexer.nextToken(16);
        longValue = longVal;
        castResult = longValue;
      } else if (token == 3) {
        longValue = NumberUtils.toLong(((JsonScanner) lexer).decimalValue());
        castResult = longValue;
        ((JsonLexerBase) lexer).nextToken(16);
      } else {
        if (token == 12) {
          JsonObject jsonObj = new JsonObject(true);
          parser.parseObject(jsonObj, null);
          longValue = NumberUtils.castLong(jsonObj);
          castResult = longValue;
        } else {
          Object rawValue = parser.parse(null);
          longValue = NumberUtils.castLong(rawValue);
          castResult = longValue;
        }
        // A null cast result returns null even when AtomicLong was requested; it is never wrapped.
        if (castResult == null) {
          return null;
        }
      }
    } catch (Exception e) {
      // Every failure, a failed cast included, is rethrown as JsonException with the field name in
      // its message.
      throw new JsonException(ParserUtils.buildMessage("parseLong error, field : ", fieldName), e);
    }
    // Only a target of exactly AtomicLong.class gets a wrapper; every other type gets the boxed
    // Long.
    return type == AtomicLong.class ? new AtomicLong(longValue.longValue()) : castResult;
  }

  @Override
  public final void serialize(JsonSerializer serializer, Object value, Object obj, Type fieldType, int feature) {
    SerializeWriter out = serializer.out;
    // A null value is handed to writeFeature with WriteNullNumberAsZero, and no number is written
    // here.
    if (value == null) {
      out.writeFeature(SerializerFeature.WriteNullNumberAsZero);
      return;
    }
    // The cast expects a Long, so any other Number type throws ClassCastException.
    long longValue = (Long) value;
    out.writeLong(longValue);
    // With WriteClassName on, a value inside int range gets an L suffix unless the field is
    // declared long. For example, 5 in an Object field is written as 5L.
    if (out.isEnabled(SerializerFeature.WriteClassName) && longValue <= 2147483647L && longValue >= -2147483648L
        && fieldType != Long.class && fieldType != Long.TYPE) {
      out.write('L');
    }
  }

  @Override
  public final int getFastMatchToken() {
    return 2;
  }
}
