package com.garrobex.mobile.sdk;

/**
 * A failed request: the HTTP status, or -1 when no status was read, and the exception met.
 */
public final class ErrorInfo {
    public final int code;
    public final Exception exception;

    public ErrorInfo(int code, Exception exception) {
        this.code = code;
        this.exception = exception;
    }
}
