/*
 * Immutable telemetry payload for a playback error, holding the session id, the error state and a
 * message that is null when serialization failed.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.model.ErrorState;

public final class PlaybackErrorData {
    public final String sessionId;
    public final ErrorState errorState;
    public final String errorMessage;

    public PlaybackErrorData(String sessionId, ErrorState errorState, String errorMessage) {
        this.sessionId = sessionId;
        this.errorState = errorState;
        this.errorMessage = errorMessage;
    }
}
