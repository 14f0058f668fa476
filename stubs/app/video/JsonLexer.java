// Stand-in for fastjson's JSONLexer (renamed), handing on to com.alibaba.fastjson.parser.JSONLexer.
package app.video;

public class JsonLexer {

    final com.alibaba.fastjson.parser.JSONLexer lexer;

    JsonLexer(com.alibaba.fastjson.parser.JSONLexer lexer) {
        this.lexer = lexer;
    }
}
