package com.nordenix.request.param;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's params in the order they were added. Values are strings, numbers or lists.
 */
public class RequestParamMap extends LinkedHashMap<String, Object> {

    public RequestParamMap add(String key, Object value) {
        put(key, value);
        return this;
    }

    public RequestParamMap addAll(Map<String, Object> map) {
        if (map != null) {
            putAll(map);
        }
        return this;
    }

    /** The params as a JSON object text (a list becomes a JSON array): the body of a POST. */
    public String toParamString() {
        return new JSONObject(this).toString();
    }

    /** The params as URL query text, a=1&b=x%20y; a list is sent as its JSON array text. */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        JSONObject json = new JSONObject(this);
        for (String key : keySet()) {
            if (sb.length() > 0) sb.append('&');
            try {
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(json.opt(key)), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
