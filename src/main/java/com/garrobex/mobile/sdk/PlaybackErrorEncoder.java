package com.garrobex.mobile.sdk;

import org.json.JSONObject;

/**
 * Writes {"event":"playbackError","sessionId","error","message"}.
 */
public final class PlaybackErrorEncoder implements Encoder<PlaybackErrorData> {
    @Override
    public String encode(PlaybackErrorData data) throws Exception {
        return new JSONObject().put("event", "playbackError").put("sessionId", data.sessionId)
                .put("error", data.errorState.name()).put("message", data.errorMessage).toString();
    }
}
