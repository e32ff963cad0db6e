/*
 * Collects a path and query parameters through chained setters and turns them into a Uri with the
 * com.lanlerio.aqsh scheme. build calls toString on every value, so no value may be null.
 */
package com.lanlerio.aqsh.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkBuilder {

    private String path;
    /**
     * HashMap keeps one value per key, so a repeated addParam replaces the earlier value, and the
     * query order is not the insertion order.
     */
    private final Map<String, Object> params = new HashMap<>();

    public static DeepLinkBuilder create() {
        return new DeepLinkBuilder();
    }

    public DeepLinkBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public DeepLinkBuilder addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Uri build() {
        Uri.Builder b = new Uri.Builder().scheme("com.lanlerio.aqsh").appendPath(path);
        if (!params.isEmpty()) {
            for (Map.Entry<String, Object> p: params.entrySet()) {
                b.appendQueryParameter(p.getKey(), p.getValue().toString());
            }
        }
        return b.build();
    }
}
