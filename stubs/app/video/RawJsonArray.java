// Stand-in for fastjson's JSONArray under the name MediaPageParser uses (RawJsonArray); all of it is JsonArray's.
package app.video;

public class RawJsonArray extends JsonArray {
}
