// Stand-in for fastjson's JSONObject under the name VideoPageParser2 uses (RawJson); all of it is JsonObject's.
package app.video;

public class RawJson extends JsonObject {
}
