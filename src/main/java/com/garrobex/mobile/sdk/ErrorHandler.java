package com.garrobex.mobile.sdk;

/**
 * Sends error events through the telemetry sender, tagged with its session id as source.
 */
public final class ErrorHandler {
    public final String source;
    private final TelemetrySender sender;

    public ErrorHandler(TelemetrySender sender) {
        this.sender = sender;
        this.source = sender.sessionId;
    }

    public void handle(ErrorEvent event) {
        sender.send(event);
    }
}
