package com.garrobex.mobile.sdk;

import org.json.JSONObject;

/**
 * Writes an error event as {"event":"error","type","source","message","details"}.
 */
public final class TelemetryEventEncoder implements Encoder<TelemetryEvent> {
    @Override
    public String encode(TelemetryEvent object) throws Exception {
        ErrorEvent event = (ErrorEvent) object;
        return new JSONObject().put("event", "error").put("type", event.type.name()).put("source", event.source)
                .put("message", event.message).put("details", event.details).toString();
    }
}
