// Stand-in for fastjson's JSONPath.Segment (renamed): one step of a path, reading values out of the current object.
package app.video;

public interface ValueReader {

    Object readValues(ReadContext context, Object root, Object current);
}
