package com.garrobex.mobile.sdk.player;

/**
 * Gives the observers that follow a player for one video response.
 */
public interface Plugin {
    PlayerStateObserver[] provideObservers(VideoProviderResponse videoProviderResponse);
}
