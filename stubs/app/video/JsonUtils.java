// Stand-in for fastjson's JSON.parseObject under the name VideoExtractor uses (JsonUtils), handing on to com.alibaba.fastjson.a_2.
package app.video;

import com.alibaba.fastjson.a_2;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static JsonMap parseObject(String text) {
        return JsonMap.of(a_2.e(text));
    }
}
