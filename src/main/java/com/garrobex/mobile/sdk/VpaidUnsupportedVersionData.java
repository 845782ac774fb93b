/*
 * Immutable telemetry payload pairing a session id with the version string being reported.
 */
package com.garrobex.mobile.sdk;

public final class VpaidUnsupportedVersionData {
    public final String sessionId;
    public final String version;

    public VpaidUnsupportedVersionData(String sessionId, String version) {
        this.sessionId = sessionId;
        this.version = version;
    }
}
