package com.garrobex.mobile.sdk.player;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.List;

/**
 * The video service's answer: the playlist, its tracking context, features and ad settings.
 */
public final class VideoProviderResponse {
    public final boolean autoplay;
    public final PlaylistItem[] playlistItems;
    public final TrackingContext trackingContext;
    public final Features features;
    public final AdSettings adSettings;

    public VideoProviderResponse(boolean autoplay, PlaylistItem[] playlistItems, TrackingContext trackingContext, Features features, AdSettings adSettings) {
        this.autoplay = autoplay;
        this.playlistItems = playlistItems;
        this.trackingContext = trackingContext;
        this.features = features;
        this.adSettings = adSettings;
    }

    /** A playlist entry: a video, or the reason why there is none. */
    public static final class PlaylistItem {
        public final Video video;
        public final VoidVideo voidVideo;

        public PlaylistItem(Video video) {
            this.video = video;
            this.voidVideo = null;
        }

        public PlaylistItem(VoidVideo voidVideo) {
            this.video = null;
            this.voidVideo = voidVideo;
        }
    }

    public static final class VoidVideo {
        public final String key;
        public final String reason;

        public VoidVideo(String key, String reason) {
            this.key = key;
            this.reason = reason;
        }
    }

    public static final class AdInfo {
        public final long timeSec;
        public final String url;

        public AdInfo(long timeSec, String url) {
            this.timeSec = timeSec;
            this.url = url;
        }
    }

    public static final class Video {
        /** Thumbnail URLs keyed by width and height. */
        public final HashMap<Pair<Integer, Integer>, String> thumbnails;
        public final String id, url, title, subtitlesLang, subtitlesUrl;
        /** "id@version" */
        public final String renderer;
        public final AdInfo preroll;
        public final List<AdInfo> mids;
        public final boolean castEnabled;
        public final BrandedContent brandedContent;

        public Video(HashMap<Pair<Integer, Integer>, String> thumbnails, String id, String url, String title, String subtitlesLang,
                     String subtitlesUrl, String renderer, AdInfo preroll, List<AdInfo> mids, boolean castEnabled, BrandedContent brandedContent) {
            this.thumbnails = thumbnails;
            this.id = id;
            this.url = url;
            this.title = title;
            this.subtitlesLang = subtitlesLang;
            this.subtitlesUrl = subtitlesUrl;
            this.renderer = renderer;
            this.preroll = preroll;
            this.mids = mids;
            this.castEnabled = castEnabled;
            this.brandedContent = brandedContent;
        }
    }

    public static final class BrandedContent {
        public final String clickUrl;
        public final String adText;
        public final Trackers trackers;

        public BrandedContent(String clickUrl, String adText, Trackers trackers) {
            this.clickUrl = clickUrl;
            this.adText = adText;
            this.trackers = trackers;
        }

        public static final class Trackers {
            public String[] impression, view, click, quartile1, quartile2, quartile3, quartile4;
        }
    }

    public static final class TrackingContext {
        public final String trkUrl, adUrl, playerVersion, sessionID, bcid, bid, appId, pid, uuid, referringURL, playerType,
                platformSupport, videoPlayType, apid, sitesection;
        public final String[] vid, vcid, mpid, mediaFileHosts;
        /** The whole context as JSON text, handed to the metrics script. */
        public final String asJson;

        public TrackingContext(String trkUrl, String adUrl, String playerVersion, String sessionID, String bcid, String bid,
                               String appId, String pid, String uuid, String referringURL, String playerType,
                               String platformSupport, String videoPlayType, String apid, String sitesection,
                               String[] vid, String[] vcid, String[] mpid, String[] mediaFileHosts, String asJson) {
            this.trkUrl = trkUrl;
            this.adUrl = adUrl;
            this.playerVersion = playerVersion;
            this.sessionID = sessionID;
            this.bcid = bcid;
            this.bid = bid;
            this.appId = appId;
            this.pid = pid;
            this.uuid = uuid;
            this.referringURL = referringURL;
            this.playerType = playerType;
            this.platformSupport = platformSupport;
            this.videoPlayType = videoPlayType;
            this.apid = apid;
            this.sitesection = sitesection;
            this.vid = vid;
            this.vcid = vcid;
            this.mpid = mpid;
            this.mediaFileHosts = mediaFileHosts;
            this.asJson = asJson;
        }
    }

    public static final class Features {
        public final boolean embedClickThroughUrl, showClickThroughClose, isVPAIDAllowed;

        public Features(boolean embedClickThroughUrl, boolean showClickThroughClose, boolean isVPAIDAllowed) {
            this.embedClickThroughUrl = embedClickThroughUrl;
            this.showClickThroughClose = showClickThroughClose;
            this.isVPAIDAllowed = isVPAIDAllowed;
        }
    }

    /** In milliseconds. */
    public static final class AdSettings {
        public final long prefetchingOffset, hardTimeout, softTimeout, maxShowTime, startTimeout;

        public AdSettings(long prefetchingOffset, long hardTimeout, long softTimeout, long maxShowTime, long startTimeout) {
            this.prefetchingOffset = prefetchingOffset;
            this.hardTimeout = hardTimeout;
            this.softTimeout = softTimeout;
            this.maxShowTime = maxShowTime;
            this.startTimeout = startTimeout;
        }
    }
}
