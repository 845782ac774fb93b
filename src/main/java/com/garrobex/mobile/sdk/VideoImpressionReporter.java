package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.ViewportProperties;

import unnamed.JoinUtil;

/**
 * Sends one video-impression tracking request for each player state change that the impression
 * filter accepts.
 */
public final class VideoImpressionReporter implements PlayerStateObserver {

    private final ImpressionFilter   impressionFilter;
    private final TrackingContext    context;

    public VideoImpressionReporter(TrackingContext context) {
        super();
        this.impressionFilter = new ImpressionFilter();
        this.context = context;
    }

    @Override
    public final void onPlayerStateChanged(Properties properties) {
        // States without a video item send no impression.
        if( properties.playlistItem.video == null ) return;
        // Only changes the filter accepts for this session id and viewport size go on to be
        // reported.
        if( !impressionFilter.shouldReport(
            properties.session.id,
            properties.viewport.width,
            properties.viewport.height
        ) ) return;

        // This index selects from videoIds, vcids and mpids, so each array must cover every
        // playlist index or the lookup throws.
        final int currentIndex = properties.playlist.currentIndex;
        final ViewportProperties viewport = properties.viewport;
        final TrackingClient client = context.trackingClient;
        final String baseUrl = context.baseUrl;

        final TrackingParams.VideoImpression impression = new TrackingParams.VideoImpression();
        TrackingParams.appendParam(impression.params, "pid", context.pid);
        TrackingParams.addParam(impression.params, "bid", context.bid);
        TrackingParams.appendParam(impression.params, "bcid", context.bcid);
        TrackingParams.appendParam(impression.params, "vid", context.videoIds[currentIndex]);
        TrackingParams.addParam(impression.params, "sid", context.sid);
        TrackingParams.addParam(impression.params, "pv", context.playerVersion);
        TrackingParams.addParam(impression.params, "pt", context.playerType);
        TrackingParams.appendParam(impression.params, "r", context.referrer);
        TrackingParams.addParam(impression.params, "vpt", context.viewportType);
        TrackingParams.addParam(impression.params, "w", String.valueOf(viewport.width));
        TrackingParams.addParam(impression.params, "h", String.valueOf(viewport.height));
        TrackingParams.addParam(impression.params, "vcid", context.vcids[currentIndex]);
        TrackingParams.addParam(impression.params, "mpid", context.mpids[currentIndex]);
        TrackingParams.addParam(impression.params, "ts", context.timeSource.timestamp());
        TrackingParams.appendParam(impression.params, "app_id", context.appId);
        TrackingParams.appendParam(impression.params, "cb", CacheBuster.next());
        // seq is the zero-based playlist position; for example, the third item sends seq=2.
        TrackingParams.addParam(impression.params, "seq", String.valueOf(currentIndex));
        TrackingParams.addParam(impression.params, "m.fwsitesection", context.siteSection);

        // The parameters are joined with '&' after the fixed pixel path and query prefix.
        final String url = JoinUtil.join("&", impression.params, new StringBuilder("trk/video-impression.gif?"));
        client.send(baseUrl, url);
    }
}
