package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the platform's data object: named values; a dotted name reads through the
// object that its first part holds.
public class DynamicObject {
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject set(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0)
            return values.get(name);
        Object ref = values.get(name.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String name) {
        return (String) get(name);
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }
}
