// Stand-in for fastjson's JSONObject under the name MediaPageParser uses (RawJsonObject); all of it is JsonObject's.
package app.video;

public class RawJsonObject extends JsonObject {
}
