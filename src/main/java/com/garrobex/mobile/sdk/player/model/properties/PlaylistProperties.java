package com.garrobex.mobile.sdk.player.model.properties;

public final class PlaylistProperties {
    public int currentIndex, count;
    public boolean isLastVideo, hasPreviousVideo, hasNextVideo;
}
