// Stand-in for fastjson's JSONLexerBase (renamed): the current token and the moves the codecs make, handing on to com.alibaba.fastjson.parser.JSONLexer.
package app.video;

public class BaseJsonLexer extends JsonLexer {

    /** The current token (fastjson's JSONToken numbers). */
    public int token;

    BaseJsonLexer(com.alibaba.fastjson.parser.JSONLexer lexer) {
        super(lexer);
        this.token = lexer.token();
    }

    /** Reads the lexer's token again after fastjson moved it. */
    void sync() {
        this.token = lexer.token();
    }

    public void nextToken(int expect) {
        lexer.nextToken(expect);
        sync();
    }

    public int intValue() {
        return lexer.intValue();
    }
}
