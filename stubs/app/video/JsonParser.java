// Stand-in for fastjson's DefaultJSONParser and JSON.parseObject under the name the app uses (JsonParser), handing on to com.alibaba.fastjson.
package app.video;

import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.util.Map;

public class JsonParser {

    public final JsonLexer lexer;
    final DefaultJSONParser parser;
    private final JsonScanner scanner;

    /** A parser over fastjson's parser, as a deserializer is handed it. */
    public JsonParser(DefaultJSONParser parser) {
        this.parser = parser;
        this.scanner = new JsonScanner(parser.lexer);
        this.lexer = scanner;
    }

    /** Parses the value at the lexer's position. */
    public Object parse(Object fieldName) {
        Object value = JSON.wrap(parser.parse(fieldName));
        scanner.sync();
        return value;
    }

    /** Parses the object at the lexer's position into {@code object}. */
    public void parseObject(JsonObject object, Object fieldName) {
        parser.parseObject(object.map, fieldName);
        for (Map.Entry<String, Object> entry : object.map.entrySet()) {
            entry.setValue(JSON.wrap(entry.getValue()));
        }
        scanner.sync();
    }

    public static JsonObject parseObject(String text) {
        return JSON.parseObject(text);
    }

    public static JsonObject getObject(JsonObject object, String key) {
        return JSON.optObject(object, key);
    }

    public static String getString(JsonObject object, String key) {
        return JSON.optString(object, key);
    }

    /** The downloader's clean-up under this name; hands on to the app's FileExporter. */
    public static void deleteRecursive(java.io.File file) {
        FileExporter.deleteRecursively(file);
    }

    /** The download list's clean-up under this name; hands on to the app's FileExporter. */
    public static void deleteRecursively(java.io.File file) {
        FileExporter.deleteRecursively(file);
    }

    /** Media3's Assertions.checkArgument with a message (library role of this class). */
    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Media3's Assertions.checkStateNotNull: the extractor's output must have been set before reading. */
    public static void requireStarted(Object output) {
        if (output == null) {
            throw new IllegalStateException();
        }
    }

    /** Media3's Assertions.checkState (library role of this class): the player builder may be used once. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
