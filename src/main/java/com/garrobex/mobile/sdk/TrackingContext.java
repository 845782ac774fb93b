package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.VideoProviderResponse;

/**
 * The tracking pixels' parameters, taken from the video response's tracking context.
 */
public final class TrackingContext {
    public final TrackingClient trackingClient;
    public final TimeSource timeSource = new TimeSource();
    public final String baseUrl, pid, bid, bcid, sid, playerVersion, playerType, referrer, viewportType, appId, siteSection;
    public final String[] videoIds, vcids, mpids;

    public TrackingContext(TrackingClient trackingClient, VideoProviderResponse.TrackingContext context) {
        this.trackingClient = trackingClient;
        baseUrl = context.trkUrl;
        pid = context.pid;
        bid = context.bid;
        bcid = context.bcid;
        videoIds = context.vid;
        sid = context.sessionID;
        playerVersion = context.playerVersion;
        playerType = context.playerType;
        referrer = context.referringURL;
        viewportType = context.videoPlayType;
        vcids = context.vcid;
        mpids = context.mpid;
        appId = context.appId;
        siteSection = context.sitesection;
    }

    public static final class TimeSource {
        public String timestamp() {
            return String.valueOf(System.currentTimeMillis());
        }
    }
}
