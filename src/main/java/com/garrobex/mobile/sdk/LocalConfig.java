/*
 * Holder with final references to the client manifest, device settings, SDK section and the raw
 * JSON they came from, stored as given.
 */
package com.garrobex.mobile.sdk;

import org.json.JSONObject;

/**
 * Local configuration of sdk
 */
public final class LocalConfig {
// ------------------------------------------>

    public final Client manifest;
    public final Device settings;
    public final Sdk sdk;
    public final JSONObject json;

// ------------------------------------------>

    public LocalConfig(Client manifest, Device settings, Sdk sdk, JSONObject jsonObject) {
        super();
        this.manifest = manifest;
        this.settings = settings;
        this.sdk = sdk;
        this.json = jsonObject;
    }
}
