// Stand-in for fastjson's JSONException (renamed), a com.alibaba.fastjson.JSONException.
package app.video;

public class JsonException extends com.alibaba.fastjson.JSONException {

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
