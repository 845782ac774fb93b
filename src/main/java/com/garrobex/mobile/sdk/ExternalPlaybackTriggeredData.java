/*
 * Immutable carrier for the session id sent with an external-playback telemetry event.
 */
package com.garrobex.mobile.sdk;

public final class ExternalPlaybackTriggeredData {
    public final String sessionId;

    public ExternalPlaybackTriggeredData(String sessionId) {
        this.sessionId = sessionId;
    }
}
