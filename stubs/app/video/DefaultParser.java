// Stand-in for fastjson's DefaultJSONParser under the name BooleanCodec and MapCodec use (DefaultParser); all parsing is JsonParser's.
package app.video;

import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.util.Map;

public class DefaultParser extends JsonParser {

    public DefaultParser(DefaultJSONParser parser) {
        super(parser);
    }

    /** Parses the object at the lexer's position: the members a codec reads. */
    public Context getContext() {
        JsonObject object = new JsonObject(true);
        parseObject(object, null);
        return new Context(object.map);
    }

    /** The members of the object just parsed (fastjson's ParseContext as the codecs read it). */
    public static final class Context {

        @SuppressWarnings("rawtypes")
        public final Map map;

        Context(Map<String, Object> map) {
            this.map = map;
        }
    }
}
