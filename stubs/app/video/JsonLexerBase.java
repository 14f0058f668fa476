// Stand-in for fastjson's JSONLexerBase under the name LongCodec uses (JsonLexerBase); token moves are BaseJsonLexer's.
package app.video;

public class JsonLexerBase extends BaseJsonLexer {

    JsonLexerBase(com.alibaba.fastjson.parser.JSONLexer lexer) {
        super(lexer);
    }

    public long longValue() {
        return lexer.longValue();
    }
}
