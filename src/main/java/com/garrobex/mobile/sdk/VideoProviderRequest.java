/*
 * Value object storing the id, JSON params, enabled flag, path, URL array and base URL of one
 * video request exactly as passed in.
 */
package com.garrobex.mobile.sdk;

import org.json.JSONObject;

/**
 * A request constructed from data collected from initiating intent
 */
public final class VideoProviderRequest {
// ------------------------------------------>

    public final String id;
    public final JSONObject params;
    public final boolean enabled;
    public final String[] urls;
    public final String baseUrl;
    public final String path;

// ------------------------------------------>

    public VideoProviderRequest(String id, JSONObject params, boolean enabled, String path, String[] urls, String baseUrl) {
        super();
        this.id = id;
        this.params = params;
        this.enabled = enabled;
        // The array is stored without copying, so later changes made by the caller show through.
        this.urls = urls;
        this.baseUrl = baseUrl;
        this.path = path;
    }
}
