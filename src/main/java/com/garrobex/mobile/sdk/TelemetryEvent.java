package com.garrobex.mobile.sdk;

/**
 * An event sent to the telemetry service.
 */
public abstract class TelemetryEvent {
}
