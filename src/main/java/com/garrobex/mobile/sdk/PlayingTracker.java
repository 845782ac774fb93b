package com.garrobex.mobile.sdk;

/**
 * Adds up the time spent playing, from the playing flag and the clock of each change.
 */
public final class PlayingTracker {
    private boolean playing;
    private long since;
    private long total;

    public void update(boolean playing, long nowMs) {
        if (this.playing) {
            total += nowMs - since;
        }
        this.playing = playing;
        since = nowMs;
    }

    public long playedMs(long nowMs) {
        return total + (playing ? nowMs - since : 0);
    }
}
