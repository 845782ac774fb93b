/*
 * Copies a PlaybackTime's values into time properties and derives the seek position, decile and
 * quartile from its duration and progress.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;

public final class PropertiesTransformer {

    public static void applyTime(TimeProperties properties, PlaybackTime time, Double seekFraction) {
        // A null fraction leaves seekPosition null; otherwise, for example, 0.25 of a 10000
        // duration rounds to 2500.
        properties.seekPosition = seekFraction == null ? null : Math.round(seekFraction * time.duration());
        properties.duration = time.duration();
        properties.current = time.current;
        properties.remaining = time.remaining;
        properties.progress = time.progress();
        // Example: progress 0.5 gives decile 5 and quartile 50 / 25 = 2, and progress 1.0 gives
        // decile 10 and quartile 4.
        properties.decile = (int) (time.progress() * 10);
        properties.quartile = (int) (time.progress() * 100) / 25;
    }
}
