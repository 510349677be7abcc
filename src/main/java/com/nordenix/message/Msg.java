package com.nordenix.message;

import java.util.HashMap;
import java.util.Map;

/**
 * The payload of a bus message: named values. A number read under a key that holds none gives 0.
 */
public class Msg {
    private final Map<String, Object> values = new HashMap<>();

    public Msg put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public long getLong(String key) {
        Object value = values.get(key);
        return value == null ? 0 : ((Number) value).longValue();
    }
}
