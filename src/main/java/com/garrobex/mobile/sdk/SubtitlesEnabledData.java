/*
 * Immutable telemetry payload carrying a session id and whether a subtitles URL was present.
 */
package com.garrobex.mobile.sdk;

public final class SubtitlesEnabledData {
    public final String sessionId;
    public final boolean enabled;

    public SubtitlesEnabledData(String sessionId, boolean enabled) {
        this.sessionId = sessionId;
        this.enabled = enabled;
    }
}
