/*
 * Immutable holder for a client's id, advertisement id, name and version, each set once by the
 * constructor and read through public final fields.
 */
package com.garrobex.mobile.sdk;

public final class Client {
    public final String id;

    public final String advertisementId;

    public final String name;

    public final String version;

    public Client(final String id,
                  final String advertisementId,
                  final String name,
                  final String version) {
        this.id = id;
        this.advertisementId = advertisementId;
        this.name = name;
        this.version = version;
    }
}
