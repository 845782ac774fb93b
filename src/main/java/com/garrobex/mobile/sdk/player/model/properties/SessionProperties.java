package com.garrobex.mobile.sdk.player.model.properties;

public final class SessionProperties {
    public String id;
    /** Seconds played in this session. */
    public long playbackDuration;
}
