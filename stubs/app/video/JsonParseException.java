// Stand-in for fastjson's JSONException under the name BooleanCodec uses (JsonParseException); all of it is JsonException's.
package app.video;

public class JsonParseException extends JsonException {

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
