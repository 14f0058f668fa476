// Stand-in for a raw JSON value (text written as it is) that JsonRawValueSerializer writes.
package app.video;

public class JsonRawValue {

    private final String value;

    public JsonRawValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
