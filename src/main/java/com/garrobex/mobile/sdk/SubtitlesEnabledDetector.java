/*
 * Sends at most one subtitles telemetry event per player session, the first time a non-empty text
 * track becomes selected. It tracks the session id from the properties and resets its sent flag
 * whenever that id changes. Changes to the selected track are found by comparing references.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.renderer.TextTrack;

public final class SubtitlesEnabledDetector implements PlayerStateObserver {
    private final TelemetrySender sender;
    private boolean enabled;
    private String sessionId;
    private TextTrack subtitleTrack;

    public SubtitlesEnabledDetector(TelemetrySender sender) {
        this.sender = sender;
    }

    @Override
    public void onPlayerStateChanged(Properties properties) {
        VideoProperties videoProperties = properties.playlistItem.video;

        boolean sessionChanged = !ObjectUtil.areEqual(sessionId, properties.session.id);
        if (sessionChanged) {
            sessionId = properties.session.id;
            // A new session clears the flag, so the next non-empty selected track reports again.
            enabled = false;
        }

        TextTrack textTrack = videoProperties != null ? videoProperties.selectedTextTrack : null;
        // Reference comparison means a different track object with equal content still counts as a
        // change.
        boolean trackPropertyChanged = subtitleTrack != textTrack;
        if (trackPropertyChanged) {
            subtitleTrack = textTrack;

            if (enabled) {

            } else if (textTrack == null) {

            } else if (textTrack.isEmpty) {

            } else {
                enabled = true;

                // The event records whether a subtitles URL exists and carries the sender's
                // session id, not the session id tracked above.
                sender.send(new SubtitlesEnabledData(sender.sessionId, videoProperties.subtitles.url != null),
                        new SubtitlesEnabledEncoder());
            }
        }
    }
}
