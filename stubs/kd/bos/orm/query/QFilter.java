package kd.bos.orm.query;

import java.util.Collection;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

// Stand-in for the platform's query filter: tests a property of an object as a database compares
// it: booleans as "1" or "0", dates by time, and a null matches nothing.
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public boolean test(DynamicObject object) {
        Object left = column(object.get(property));
        if ("in".equals(cp))
            return ((Collection<?>) value).stream().anyMatch(item -> left != null && left.equals(column(item)));
        Object right = column(value);
        if (left == null || right == null)
            return false;
        if ("=".equals(cp))
            return left.equals(right);
        int c = ((Comparable<Object>) left).compareTo(right);
        if (c == 0)
            return cp.endsWith("=");
        return cp.startsWith("<") == c < 0;
    }

    private static Object column(Object v) {
        if (v instanceof Boolean)
            return (Boolean) v ? "1" : "0";
        if (v instanceof Date)
            return ((Date) v).getTime();
        if (v instanceof Number)
            return ((Number) v).longValue();
        return v == null ? null : v.toString();
    }
}
