package com.garrobex.mobile.sdk.player;

import com.garrobex.mobile.sdk.JsMetricsPlugin;
import com.garrobex.mobile.sdk.PlayerHost;
import com.garrobex.mobile.sdk.TelemetryPlugin;
import com.garrobex.mobile.sdk.TrackingClient;
import com.garrobex.mobile.sdk.TrackingContext;
import com.garrobex.mobile.sdk.VideoImpressionReporter;
import com.garrobex.mobile.sdk.VideoStatsReporter;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK set up from its remote config: looks playlists up and makes players that report to
 * telemetry and tracking as the config says.
 */
public final class OneSDK {
    public final SdkConfig config;
    public final PlayerHost host;
    private final VideoProvider provider;
    private final List<Plugin> plugins = new ArrayList<>();

    public OneSDK(SdkConfig config) {
        this.config = config;
        host = new PlayerHost(config.userAgent);
        provider = new VideoProvider(host, config.services.video);
        plugins.add(new TelemetryPlugin(host, config.telemetry));
        if (config.tracking instanceof SdkConfig.Tracking.JavaScript) {
            plugins.add(new JsMetricsPlugin((SdkConfig.Tracking.JavaScript) config.tracking, host));
        }
    }

    public void requestPlaylist(String playlistId, VideoProvider.Callback callback) {
        provider.requestPlaylist(playlistId, callback);
    }

    public Player createPlayer(VideoProviderResponse response) {
        Player player = new Player(response);
        for (Plugin plugin : plugins) {
            for (PlayerStateObserver observer : plugin.provideObservers(response)) {
                player.addObserver(observer);
            }
        }
        if (config.tracking instanceof SdkConfig.Tracking.Native) {
            TrackingContext context = new TrackingContext(new TrackingClient(host), response.trackingContext);
            player.addObserver(new VideoImpressionReporter(context));
            player.addEventListener(new VideoStatsReporter(context));
        }
        return player;
    }
}
