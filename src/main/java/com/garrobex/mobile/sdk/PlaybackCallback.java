package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.model.AdTimeout;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.renderer.AudioTrack;
import com.garrobex.mobile.sdk.renderer.TextTrack;

import java.util.List;

/**
 * What a renderer reports about the video it plays.
 */
public interface PlaybackCallback {
    void setSubtitlesEnabled(boolean enabled);

    void setTracks(List<AudioTrack> audioTracks, List<TextTrack> textTracks);

    void setRemaining(long remaining);

    void setCameraDirection(double azimuth, double elevation);

    void setPlaying(boolean playing);

    void setBufferedPercentage(int percentage);

    void seek(long position);

    void setDuration(long duration);

    void setDimensions(int width, int height);

    void setErrorState(ErrorState errorState);

    void onPlaybackEnded();

    void onAdTimeout(AdTimeout adTimeout);

    void release();
}
