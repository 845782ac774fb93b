package com.garrobex.mobile.sdk.player.model.properties;

public final class ViewportProperties {
    public int width, height;
}
