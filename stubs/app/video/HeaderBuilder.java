// Stand-in for Glide's LazyHeaders.Builder (renamed): collects the headers of an image request.
package app.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HeaderBuilder {
    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    /** Adds a value to the named header; several values of one name are sent comma-separated. */
    public void addHeader(String name, String value) {
        List<String> values = headers.get(name);
        if (values == null) {
            values = new ArrayList<>();
            headers.put(name, values);
        }
        values.add(value);
    }

    /** The headers as an unmodifiable map of name to value. */
    public Map<String, String> build() {
        Map<String, String> built = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            built.put(entry.getKey(), String.join(",", entry.getValue()));
        }
        return Collections.unmodifiableMap(built);
    }
}
