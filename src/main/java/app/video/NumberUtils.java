package app.video;

import java.math.BigDecimal;

/** Number conversions the JSON codecs and parsers use on loosely typed JSON values. */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** The value as a long; no value gives 0. */
    public static long toLong(Object value) {
        Long l = castLong(value);
        return l == null ? 0L : l;
    }

    /** The value as a Long: numbers, numeric text and booleans; no value or empty text gives null. */
    public static Long castLong(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
                return null;
            }
            s = s.replace(",", "");
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                return new BigDecimal(s).longValue();
            }
        }
        throw new IllegalArgumentException("can not cast to long, value : " + value);
    }

    /** The value as an Integer: numbers, numeric text and booleans; no value or empty text gives null. */
    public static Integer toInteger(Object value) {
        Long l = castLong(value);
        return l == null ? null : l.intValue();
    }

    /** The value as a Boolean: booleans, numbers (1 is true) and the texts true/false/1/0/Y/N. */
    public static Boolean toBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
                return null;
            }
            if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s)) {
                return Boolean.FALSE;
            }
        }
        throw new IllegalArgumentException("can not cast to boolean, value : " + value);
    }

    /** The 64-bit FNV-1a hash of a field name, the key the path reader looks names up by. */
    public static long parseId(String name) {
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < name.length(); i++) {
            hash ^= name.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }
}
