package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.model.properties.AdProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.SessionProperties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import java.util.Locale;

import unnamed.JoinUtil;

/**
 * Counts videos and playback time across sessions and sends a single video-stats request when a
 * session completes.
 */
public final class VideoStatsReporter implements PlayerEventListener {

    private final TrackingContext      context;

    private VideoStatsAccumulator      statsAccumulator;
    private ProgressFilter             progressFilter;
    private AdEventRegistry            adEvents;

    public VideoStatsReporter(TrackingContext context) {
        super();
        this.statsAccumulator = new VideoStatsAccumulator();
        this.progressFilter = new ProgressFilter();
        this.adEvents = new AdEventRegistry();
        this.context = context;
    }

    @Override
    public final void handleEvent(PlayerEvent event, Properties properties) {
        if( properties.playlistItem.video != null ) {
            final AdProperties adProperties = properties.ad;
            final TimeProperties time = adProperties.time;

            // When no ad time is present, -1.0 is passed as the progress.
            if( progressFilter.isNewAd(event.adSession.id, time == null ? -1.0 : time.progress) ) {
                statsAccumulator.onAdStarted();
            }
        }

        if(event.type == PlayerEvent.EventType.AD) {
            // The loop stops at the first AdStarted, so an event that lists it several times
            // starts only one ad. An ad session already counted by its progress above is not
            // counted again.
            for(final AdEvent.AdEventType adEventType : adEvents.detect(event.ad.events) ) {
                if(adEventType == AdEvent.AdEventType.AdStarted) {
                    if( progressFilter.isNewAd(event.adSession.id, 0.0) ) {
                        statsAccumulator.onAdStarted();
                    }
                    break;
                }
            }
        }

        final VideoProperties videoProperties = properties.playlistItem.video;
        // States without a video still feed the ad detection above but do not touch session stats.
        if( videoProperties == null ) return;

        final VideoStatsAccumulator stats = statsAccumulator;
        final SessionProperties session = properties.session;
        final String sessionId = session.id;
        final long playbackDuration = session.playbackDuration;

        // On a session change the previous session's duration goes into the total
        if( !sessionId.equals(stats.sessionId) ) {
            if( stats.lastPlaybackDuration != 0L ) {
                stats.totalPlaybackDuration += stats.lastPlaybackDuration;
                stats.lastPlaybackDuration = 0L;
            }
            // A new session id is adopted only once its stream is playing. Until then this block
            // runs again on every event.
            if( videoProperties.isVideoStreamPlaying ) {
                stats.videoCount++;
                stats.sessionId = sessionId;
            }
        }
        // This holds the latest duration of the adopted session, so the next session change can
        // add it to the total.
        if( sessionId.equals(stats.sessionId) ) {
            stats.lastPlaybackDuration = playbackDuration;
        }

        // Stats are reported once, when the session completes
        if( stats.completed || !properties.isSessionCompleted ) return;
        // Nothing shown resets completed, so each reporter sends at most one stats request.
        stats.completed = true;
        // No later session change will add the completing session's duration, so it is added here.
        stats.totalPlaybackDuration += playbackDuration;

        final TrackingClient client = context.trackingClient;
        final String baseUrl = context.baseUrl;

        final TrackingParams.VideoStats videoStats = new TrackingParams.VideoStats();
        TrackingParams.appendParam(videoStats.params, "app_id", context.appId);
        TrackingParams.appendParam(videoStats.params, "pid", context.pid);
        TrackingParams.appendParam(videoStats.params, "bcid", context.bcid);
        TrackingParams.addParam(videoStats.params, "bid", context.bid);
        TrackingParams.addParam(videoStats.params, "nv", String.valueOf(stats.videoCount));
        TrackingParams.addParam(videoStats.params, "t",
            String.format(Locale.ENGLISH, "%.4f", (float) stats.totalPlaybackDuration));
        TrackingParams.addParam(videoStats.params, "ac", String.valueOf(stats.adCount));
        TrackingParams.addParam(videoStats.params, "pt", context.playerType);
        TrackingParams.addParam(videoStats.params, "pv", context.playerVersion);
        TrackingParams.appendParam(videoStats.params, "r", context.referrer);
        TrackingParams.addParam(videoStats.params, "sid", context.sid);
        TrackingParams.addParam(videoStats.params, "vvuid", videoProperties.uniqueVideoId);
        TrackingParams.appendParam(videoStats.params, "cb", CacheBuster.next());
        TrackingParams.addParam(videoStats.params, "m.fwsitesection", context.siteSection);

        final String url = JoinUtil.join("&", videoStats.params, new StringBuilder("trk/video-stats.gif?"));
        client.send(baseUrl, url);
    }
}
