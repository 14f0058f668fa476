// Stand-in for fastjson's DefaultJSONParser under the name BooleanCodec and MapCodec use (DefaultParser); all parsing is JsonParser's.
package app.video;

import com.alibaba.fastjson.parser.DefaultJSONParser;

public class DefaultParser extends JsonParser {

    public DefaultParser(DefaultJSONParser parser) {
        super(parser);
    }

    /** Parses the object at the lexer's position (the members a codec reads). */
    public JsonObject getContext() {
        JsonObject object = new JsonObject(true);
        parseObject(object, null);
        return object;
    }
}
