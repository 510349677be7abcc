package com.nordenix.request.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cookie-style text, "a=1; b=2": read from a string (e.g. a file's tags, "LF=encrypt") and
 * written back as a Cookie header value.
 */
public class Cookies {
    private final Map<String, String> values = new LinkedHashMap<>();

    public Cookies(String text) {
        if (text == null) return;
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    /** The value of the key, or null when it is not there. */
    public String getValue(String key) {
        return values.get(key);
    }

    public String toCookieString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (sb.length() > 0) sb.append("; ");
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
