// A small replacement for the com.tomkey.commons library, which cannot be had: a chainable map of
// request parameters, written from its callers.
package com.tomkey.commons.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChainMap {

    private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    public static ChainMap create(String key, Object value) {
        return new ChainMap().put(key, value);
    }

    public ChainMap put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    /** The parameters in the order they were put, for a POST. */
    public HashMap<String, Object> map() {
        return map;
    }

    /** The parameters as a URL query string; enums by name, null values left out. */
    public String params() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            String text = value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
            builder.append(encode(entry.getKey())).append('=').append(encode(text));
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
