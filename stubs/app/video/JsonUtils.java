// Stand-in for fastjson's JSON.parseObject under the name VideoExtractor uses (JsonUtils), handing on to JSON.
package app.video;


public final class JsonUtils {

    private JsonUtils() {
    }

    public static JsonMap parseObject(String text) {
        return JsonMap.of(JSON.parseObject(text));
    }
}
