/*
 * Adds telemetry to the player. For each video provider response it builds one sender from the
 * configured context and URL. It then returns three state observers that share that sender,
 * covering playback errors, external playback and subtitle enabling.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.Plugin;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig;

public final class TelemetryPlugin implements Plugin {
    private final HttpRequester host;
    private final SdkConfig.Telemetry config;

    public TelemetryPlugin(HttpRequester host, SdkConfig.Telemetry config) {
        this.host = host;
        this.config = config;
    }

    @Override
    public PlayerStateObserver[] provideObservers(VideoProviderResponse videoProviderResponse) {
        // A fresh sender per call gives each response its own observers and detection state; the
        // config context becomes the sender's sessionId.
        TelemetrySender sender = new TelemetrySender(host, config.context, config.url);
        return new PlayerStateObserver[] {
                new PlaybackErrorDetector(sender),
                new ExternalPlaybackTriggeredDetector(sender),
                new SubtitlesEnabledDetector(sender),
        };
    }
}
