// Stand-in for fastjson's JSON parse entry and null-safe reads under the name several parsers use (JsonHelper), handing on to JSON.
package app.video;


public final class JsonHelper {

    private JsonHelper() {
    }

    public static JsonObject parse(String text) {
        return JSON.parseObject(text);
    }

    /** Parses an object; the result also reads as JsonData, the name SiteVideoParser3 uses. */
    public static JsonData parseObject(String text) {
        return JsonData.of(JSON.parseObject(text));
    }

    public static int getInt(JsonObject object, String key, int fallback) {
        return JSON.optInt(object, key, fallback);
    }

    public static String getString(JsonObject object, String key) {
        return JSON.optString(object, key);
    }

    public static JsonObject getObject(JsonObject object, String key) {
        return JSON.optObject(object, key);
    }

    /** Guava's checkElementIndex: index must be in [0, size). */
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in [0, " + size + ")");
        }
        return index;
    }

    /** The downloader's save step under this name; hands on to the app's FileExporter. */
    public static SaveResult saveToStorage(android.content.Context context, java.io.File file, String fileName) throws java.io.IOException {
        return FileExporter.export(context, file, fileName);
    }

    /** The downloader's clean-up under this name; hands on to the app's FileExporter. */
    public static void deleteRecursively(java.io.File file) {
        FileExporter.deleteRecursively(file);
    }

    /** Guava's checkArgument: an illegal argument when the expression is false. */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** Media3's Assertions.checkState: an illegal state when the expression is false. */
    public static void check(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Okio's test for the assertion some Android versions throw when a closed socket is asked its name. */
    public static boolean isExpectedError(AssertionError e) {
        return e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed");
    }
}
