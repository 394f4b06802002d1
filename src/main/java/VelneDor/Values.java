/*
 * Conversions of SQL values: to text, to the values of a multi-valued attribute, to a
 * java.sql.Types code, and the comparison SQL conditions and ORDER BY use (numbers by value,
 * text without regard to case, as the directory compares it).
 */
package VelneDor;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class Values {
    /**
     * The value as text, or def when it is null. The values of a multi-valued attribute are
     * joined with ';'.
     */
    public static String asString(Object value, String def) {
        if (value == null) {
            return def;
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder();
            for (Object one : (List<?>) value) {
                sb.append(sb.length() > 0 ? ";" : "").append(asString(one, ""));
            }
            return sb.toString();
        }
        if (value instanceof byte[]) {
            return Base64.getEncoder().encodeToString((byte[]) value);
        }
        return value.toString();
    }

    /** The values of a multi-valued attribute, or a single value as a list of one. */
    static List<?> asList(Object value) {
        return value instanceof List ? (List<?>) value : Collections.singletonList(value);
    }

    /** Orders two non-null values: numbers by value, Booleans false first, text ignoring case. */
    static int compare(Object a, Object b) {
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = asNumber(a);
            BigDecimal y = asNumber(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            Boolean p = SqlExpression.truth(a);
            Boolean q = SqlExpression.truth(b);
            return Boolean.compare(p, q);
        }
        if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof String)) {
            @SuppressWarnings("unchecked")
            int c = ((Comparable<Object>) a).compareTo(b);
            return c;
        }
        return asString(a, "").compareToIgnoreCase(asString(b, ""));
    }

    private static BigDecimal asNumber(Object value) {
        if (value instanceof Boolean) {
            return null;
        }
        try {
            return new BigDecimal(asString(value, "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The java.sql.Types code for a Java value (VARCHAR for null and text). */
    static int sqlTypeOf(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return Types.INTEGER;
        } else if (value instanceof Long) {
            return Types.BIGINT;
        } else if (value instanceof Number) {
            return Types.DECIMAL;
        } else if (value instanceof Boolean) {
            return Types.BOOLEAN;
        } else if (value instanceof java.util.Date) {
            return Types.TIMESTAMP;
        }
        return Types.VARCHAR;
    }
}
