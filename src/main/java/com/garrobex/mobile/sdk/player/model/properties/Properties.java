package com.garrobex.mobile.sdk.player.model.properties;

import com.garrobex.mobile.sdk.player.model.ErrorState;

/**
 * One state of the player as its observers see it. A new instance is made for each state.
 */
public final class Properties {
    public boolean isCasting, isSessionCompleted, isAutoplay, isMuted, isPlaybackStarted;
    public ErrorState errorState;
    public final PlaylistItemProperties playlistItem = new PlaylistItemProperties();
    public final SessionProperties session = new SessionProperties();
    public final ViewportProperties viewport = new ViewportProperties();
    public final PlaylistProperties playlist = new PlaylistProperties();
    public final AdProperties ad = new AdProperties();
    public final CameraProperties camera = new CameraProperties();
}
