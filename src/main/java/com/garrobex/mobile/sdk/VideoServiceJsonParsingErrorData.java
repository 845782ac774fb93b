/*
 * Immutable payload holding a session id, a request URL and the response body text, built by
 * TelemetrySender.sendError.
 */
package com.garrobex.mobile.sdk;

public final class VideoServiceJsonParsingErrorData {
    public final String sessionId;
    public final String url;
    public final String responseBody;

    public VideoServiceJsonParsingErrorData(String sessionId, String url, String responseBody) {
        this.sessionId = sessionId;
        this.url = url;
        this.responseBody = responseBody;
    }
}
