package com.garrobex.mobile.sdk;

import org.json.JSONObject;

/**
 * Writes {"event":"videoServiceJsonParsingError","sessionId","url","response"}.
 */
public final class VideoServiceJsonParsingErrorEncoder implements Encoder<VideoServiceJsonParsingErrorData> {
    @Override
    public String encode(VideoServiceJsonParsingErrorData data) throws Exception {
        return new JSONObject().put("event", "videoServiceJsonParsingError").put("sessionId", data.sessionId)
                .put("url", data.url).put("response", data.responseBody).toString();
    }
}
