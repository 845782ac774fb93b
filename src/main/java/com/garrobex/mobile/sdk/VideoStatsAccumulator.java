package com.garrobex.mobile.sdk;

/**
 * Counts of one player's sessions for the video-stats pixel.
 */
public final class VideoStatsAccumulator {
    public String sessionId;
    public long lastPlaybackDuration;
    public long totalPlaybackDuration;
    public int videoCount;
    public int adCount;
    public boolean completed;

    public void onAdStarted() {
        adCount++;
    }
}
