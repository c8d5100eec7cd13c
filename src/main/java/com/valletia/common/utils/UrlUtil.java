/*
 * Splits the query part of a URL into a map from parameter names to URL-decoded values.
 */
package com.valletia.common.utils;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * URL 参数解析
 */
public class UrlUtil {

    /**
     * 取出 URL 中 "?" 之后的参数（"#" 之前），键名不区分大小写时按原样保存
     */
    public static HashMap<String, String> URLRequest(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Example: the text "x?id=7&name=a%20b#top" gives {id=7, name="a b"}. A pair with no "="
        // or an empty name is skipped, and a repeated name keeps its last value.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            // URLDecoder also turns "+" into a space. A malformed escape throws, and the raw value
            // is kept instead.
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
