package com.garrobex.mobile.sdk;

/**
 * Position of a video of known duration, in milliseconds.
 */
public final class PlaybackTime {
    public long current;
    public long remaining;
    public long end;

    public PlaybackTime(long duration) {
        update(0, duration);
    }

    public long duration() {
        return end;
    }

    public double progress() {
        return end <= 0 ? 0 : (double) current / end;
    }

    public void setPosition(long position) {
        update(position, end);
    }

    public void update(long position, long end) {
        this.end = end;
        current = Math.max(0, Math.min(position, end));
        remaining = end - current;
    }
}
