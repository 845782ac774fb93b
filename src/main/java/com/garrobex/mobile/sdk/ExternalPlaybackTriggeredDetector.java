/*
 * Watches player state and sends one telemetry event the first time the state reports casting.
 * After that, the triggered flag blocks every later send for the life of this observer, even if
 * casting stops and starts again.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

public final class ExternalPlaybackTriggeredDetector implements PlayerStateObserver {
    private final TelemetrySender sender;
    private boolean triggered;

    public ExternalPlaybackTriggeredDetector(TelemetrySender sender) {
        this.sender = sender;
    }

    @Override
    public void onPlayerStateChanged(Properties properties) {
        // Nothing is sent while not casting, or once the event has already been sent.
        if (triggered || !properties.isCasting) {
        } else {
            sender.send(new ExternalPlaybackTriggeredData(sender.sessionId), new ExternalPlaybackTriggeredEncoder());

            triggered = true;
        }
    }
}
