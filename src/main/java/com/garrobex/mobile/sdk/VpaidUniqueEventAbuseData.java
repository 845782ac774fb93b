/*
 * Immutable telemetry payload of three strings, a session id, an event name and free-form details,
 * all set once at construction.
 */
package com.garrobex.mobile.sdk;

public final class VpaidUniqueEventAbuseData {
    public final String sessionId;
    public final String eventName;
    public final String details;

    public VpaidUniqueEventAbuseData(String sessionId, String eventName, String details) {
        this.sessionId = sessionId;
        this.eventName = eventName;
        this.details = details;
    }
}
