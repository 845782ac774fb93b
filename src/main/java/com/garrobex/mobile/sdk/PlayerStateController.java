package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.Player;

/**
 * Moves the player model from video to video.
 */
public final class PlayerStateController {
    public final PlayerModel model;
    private final Player player;

    public PlayerStateController(PlayerModel model, Player player) {
        this.model = model;
        this.player = player;
    }

    /** The renderer knows the duration: the pending video is loaded and plays. */
    public void refresh() {
        model.pendingRequest = null;
        model.isPlaybackActive = true;
    }

    public void playNextVideo() {
        player.play(model.videoIndex + 1);
    }
}
