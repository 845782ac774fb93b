// Stand-in for the SDK's video decoder (decoding media is not rebuilt here): it fetches nothing
// and plays a video of fixed length in timed ticks on the main looper, reporting to the
// PlaybackCallback as a decoder would: size, tracks, duration, playing, remaining time, end.
package com.garrobex.mobile.sdk.renderer;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.garrobex.mobile.sdk.PlaybackCallback;

import java.util.Collections;

public final class VideoDecoder {
    public static final long DURATION_MS = 3000;
    public static final long TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String subtitlesUrl;
    private final PlaybackCallback callback;
    private long remaining = DURATION_MS;

    public VideoDecoder(Surface surface, String url, String subtitlesUrl, PlaybackCallback callback) {
        this.url = url;
        this.subtitlesUrl = subtitlesUrl;
        this.callback = callback;
    }

    public void start() {
        handler.post(() -> {
            if (url == null) {
                // Nothing to play: an empty video that ends at once.
                callback.setDuration(0);
                callback.onPlaybackEnded();
                return;
            }
            callback.setDimensions(1280, 720);
            if (subtitlesUrl != null) {
                callback.setTracks(Collections.emptyList(), Collections.singletonList(new TextTrack(null, false)));
                callback.setSubtitlesEnabled(true);
            }
            callback.setDuration(DURATION_MS);
            callback.setPlaying(true);
            handler.postDelayed(this::tick, TICK_MS);
        });
    }

    private void tick() {
        remaining = Math.max(0, remaining - TICK_MS);
        callback.setRemaining(remaining);
        callback.setBufferedPercentage(100);
        if (remaining > 0) {
            handler.postDelayed(this::tick, TICK_MS);
        } else {
            callback.setPlaying(false);
            callback.onPlaybackEnded();
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
