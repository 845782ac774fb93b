package com.garrobex.mobile.sdk.player.model.properties;

public final class PlaylistItemProperties {
    /** null for an entry without a video. */
    public VideoProperties video;
}
