// Stand-in for fastjson's JSONScanner (renamed), handing on to com.alibaba.fastjson.parser.JSONLexer.
package app.video;

import java.math.BigDecimal;

public class JsonScanner extends JsonLexerBase {

    JsonScanner(com.alibaba.fastjson.parser.JSONLexer lexer) {
        super(lexer);
    }

    public BigDecimal decimalValue() {
        return lexer.decimalValue();
    }
}
