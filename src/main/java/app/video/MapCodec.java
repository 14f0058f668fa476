/*
 * Bridges a multimap type and JSON. serialize writes a StatsHolder as its stats() view.
 * deserialize rebuilds a ListMultimap from the map held by the parser's current context instead of
 * reading new tokens.
 */
package app.video;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MapCodec implements Deserializer, Serializer {

    public static final MapCodec INSTANCE = new MapCodec();

    @Override
    public final void serialize(JsonSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        final JsonWriter writer = serializer.writer;

        // Objects that are not a StatsHolder produce no output at all.
        if (object instanceof StatsHolder) {
            StatsHolder multimap = (StatsHolder) object;
            serializer.write(((TransferStats) multimap).stats());
        }
    }

    @Override
    public final int getFastMatchToken() {
        return 0;
    }

    @Override
    public final Object deserialize(DefaultParser parser, Type type, Object fieldName) {
        Type actualType = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getRawType()
                : type;

        // Generic arguments are dropped first, so a parameterized ListMultimap also matches; any
        // other type yields null.
        if (actualType != ListMultimap.class) {
            return null;
        }

        TransferStats multimap = new ListMultimap();

        var map = parser.getContext().map;

        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            // Collection values are added as a group, and empty ones are skipped, so their key is
            // never created. Every other value becomes a single entry.
            if (entry.getValue() instanceof Collection) {
                List list = (List) entry.getValue();
                if (!list.isEmpty()) {
                        ((MultimapCore) multimap.getOrCreate(entry.getKey())).addAll(list);
                }
            } else {
                multimap.put(entry.getKey(), entry.getValue());
            }
        }

        return multimap;
    }

}
