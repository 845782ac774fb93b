package com.garrobex.mobile.sdk;

/**
 * Lets one impression through per session, once the viewport has a size.
 */
public final class ImpressionFilter {
    private String reportedSession;

    public boolean shouldReport(String sessionId, int width, int height) {
        if (sessionId == null || width <= 0 || height <= 0 || sessionId.equals(reportedSession)) {
            return false;
        }
        reportedSession = sessionId;
        return true;
    }
}
