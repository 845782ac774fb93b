/*
 * Immutable holder for a device's platform, model and OS strings, set once by the constructor and
 * read through public final fields.
 */
package com.garrobex.mobile.sdk;

public final class Device {
    public final String platform;

    public final String model;

    public final String os;

    public Device(final String platform,
                  final String model,
                  final String os) {
        this.platform = platform;
        this.model = model;
        this.os = os;
    }
}
