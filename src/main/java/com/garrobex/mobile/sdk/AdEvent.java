package com.garrobex.mobile.sdk;

/**
 * Something that happened to an ad.
 */
public final class AdEvent {
    public enum AdEventType { AdStarted }

    public final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }
}
