package com.garrobex.mobile.sdk;

/**
 * Telemetry part of a VrmState; it carries nothing yet.
 */
public final class VrmTelemetry {
}
