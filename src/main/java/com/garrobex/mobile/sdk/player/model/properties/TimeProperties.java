package com.garrobex.mobile.sdk.player.model.properties;

public final class TimeProperties {
    public Long seekPosition;
    public long duration, current, remaining;
    public double progress;
    public int decile, quartile;
}
