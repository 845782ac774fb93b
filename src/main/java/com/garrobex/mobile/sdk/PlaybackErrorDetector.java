/*
 * Reports each new non-null error state from player updates to telemetry and attaches the fully
 * serialized player properties as the message. It remembers the last reported state, so an error
 * that stays the same across updates is sent only once.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

import org.json.JSONException;

public final class PlaybackErrorDetector implements PlayerStateObserver {
    private final TelemetrySender sender;
    private ErrorState lastErrorState;

    public PlaybackErrorDetector(TelemetrySender sender) {
        this.sender = sender;
    }

    @Override
    public void onPlayerStateChanged(Properties properties) {
        if (properties.errorState != lastErrorState) {
            // A return to no error is ignored and lastErrorState is kept, so if the same error
            // comes back after clearing, it is not reported again.
            if (properties.errorState == null) {

            } else {
                String html;
                try {
                    html = PropertiesSerializer.serialize(properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A serialization failure still sends the event, only with a null message.
                    html = null;
                }
                sender.send(new PlaybackErrorData(sender.sessionId, properties.errorState, html), new PlaybackErrorEncoder());

                this.lastErrorState = properties.errorState;
            }
        }
    }
}
