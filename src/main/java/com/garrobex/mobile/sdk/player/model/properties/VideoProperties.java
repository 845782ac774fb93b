package com.garrobex.mobile.sdk.player.model.properties;

import com.garrobex.mobile.sdk.VideoModel;
import com.garrobex.mobile.sdk.renderer.TextTrack;

public final class VideoProperties {
    public TextTrack selectedTextTrack;
    public final Subtitles subtitles = new Subtitles();
    public TimeProperties time;
    public boolean isStatic, isLoading, isPlaying, canBePlayed, isFinished, isSeeking, isBuffering, canBeSeek,
            isVideoStreamPlaying, canBeReplayed;
    public String title, url, renderer, uniqueVideoId;
    public int bufferedPercentage;
    public VideoModel model;

    public static final class Subtitles {
        public String url;
    }
}
