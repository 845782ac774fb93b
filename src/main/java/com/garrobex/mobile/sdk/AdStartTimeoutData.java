/*
 * Immutable holder pairing an ad's identifier with its URL, both fixed at construction.
 */
package com.garrobex.mobile.sdk;

public final class AdStartTimeoutData {
    public final String adId;
    public final String adUrl;

    public AdStartTimeoutData(String adId, String adUrl) {
        this.adId = adId;
        this.adUrl = adUrl;
    }
}
