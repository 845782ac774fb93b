package com.garrobex.mobile.sdk;

import org.json.JSONObject;

/**
 * Writes {"event":"subtitlesEnabled","sessionId","enabled"}.
 */
public final class SubtitlesEnabledEncoder implements Encoder<SubtitlesEnabledData> {
    @Override
    public String encode(SubtitlesEnabledData data) throws Exception {
        return new JSONObject().put("event", "subtitlesEnabled").put("sessionId", data.sessionId)
                .put("enabled", data.enabled).toString();
    }
}
