package com.garrobex.mobile.sdk;

import org.json.JSONObject;

/**
 * Writes {"event":"externalPlaybackTriggered","sessionId"}.
 */
public final class ExternalPlaybackTriggeredEncoder implements Encoder<ExternalPlaybackTriggeredData> {
    @Override
    public String encode(ExternalPlaybackTriggeredData data) throws Exception {
        return new JSONObject().put("event", "externalPlaybackTriggered").put("sessionId", data.sessionId).toString();
    }
}
