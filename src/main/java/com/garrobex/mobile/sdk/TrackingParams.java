package com.garrobex.mobile.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Query parameters of the tracking pixels, each kept as an encoded "key=value".
 */
public final class TrackingParams {

    /** Adds the parameter always; a null value is sent empty. */
    public static void appendParam(List<String> params, String key, String value) {
        try {
            params.add(key + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds the parameter only when it has a value. */
    public static void addParam(List<String> params, String key, String value) {
        if (value != null) {
            appendParam(params, key, value);
        }
    }

    public static final class VideoImpression {
        public final List<String> params = new ArrayList<>();
    }

    public static final class VideoStats {
        public final List<String> params = new ArrayList<>();
    }
}
