package com.garrobex.mobile.sdk;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Holds the telemetry sender and error handler of the metrics script, and describes failures.
 */
public final class ErrorReporter {
    public final TelemetrySender sender;
    public final ErrorHandler errorHandler;

    public ErrorReporter(TelemetrySender sender) {
        this.sender = sender;
        this.errorHandler = new ErrorHandler(sender);
    }

    public static String describe(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String describe(ErrorInfo error) {
        return error.exception == null ? "HTTP " + error.code : error.exception.toString();
    }
}
