package com.garrobex.mobile.sdk;

/**
 * A script error reported as telemetry.
 */
public final class ErrorEvent extends TelemetryEvent {
    public enum ErrorType { INIT, EXECUTION, PROPS_SERIALIZATION, SOURCE_LOADING }

    public final ErrorType type;
    public final String source;
    public final String message;
    public final String details;

    public ErrorEvent(ErrorType type, String source, String message, String details) {
        this.type = type;
        this.source = source;
        this.message = message;
        this.details = details;
    }
}
