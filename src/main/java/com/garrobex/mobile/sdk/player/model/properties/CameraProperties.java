package com.garrobex.mobile.sdk.player.model.properties;

public final class CameraProperties {
    public double latitude, longitude;
}
