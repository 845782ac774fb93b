package com.garrobex.mobile.sdk.player.model;

/**
 * Why playback failed.
 */
public enum ErrorState {
    PLAYBACK_FAILED
}
