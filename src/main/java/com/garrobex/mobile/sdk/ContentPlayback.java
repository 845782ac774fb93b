/*
 * Receives playback callbacks and writes each reported value into the shared PlayerModel held by
 * the player's state controller. Most methods then ask the player to republish its state through
 * updateState. setRemaining only stores its value, setCameraDirection forwards straight to the
 * player, and onAdTimeout does nothing. Seeking and end of playback depend on the PlaybackTime
 * that setDuration creates, and only its first call creates one. When the last video in the
 * response ends, the timeline is pinned to its end and playback is marked inactive; otherwise the
 * controller moves on to the next video.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.model.AdTimeout;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.renderer.AudioTrack;
import com.garrobex.mobile.sdk.renderer.TextTrack;

import java.util.Collections;
import java.util.List;
import com.google.android.gms.common.internal.Preconditions;

public final class ContentPlayback implements PlaybackCallback {
    private final Player player;
    private final PlayerStateController state;

    public ContentPlayback(Player player) {
        this.player = player;
        // Keeps the controller, whose model is the mutable state that every callback below writes
        // to.
        state = player.stateController;
    }

    @Override
    public void setSubtitlesEnabled(boolean enabled) {
        this.state.model.subtitlesEnabled = enabled;

        player.updateState();
    }

    @Override
    public void setTracks(List<AudioTrack> audioTracks, List<TextTrack> textTracks) {
        // Wraps the lists in read-only views; the caller's lists are not copied, so later changes
        // to them still show through.
        state.model.audioTracks = Collections.unmodifiableList(audioTracks);
        state.model.textTracks = Collections.unmodifiableList(textTracks);

        player.updateState();
    }

    @Override
    public void setRemaining(long remaining) {
        // Stored without calling updateState, so observers see the new value only after another
        // callback publishes state.
        state.model.remainingTime = remaining;
    }

    @Override
    public void setCameraDirection(double azimuth, double elevation) {
        player.setCameraDirection(azimuth, elevation);
    }

    @Override
    public void setPlaying(boolean playing) {
        state.model.isPlaying = playing;
        // The tracker gets the new flag together with the wall-clock time of the change.
        state.model.playingTracker.update(playing, System.currentTimeMillis());

        player.updateState();
    }

    @Override
    public void setBufferedPercentage(int percentage) {
        // Values outside 0..100 throw before the model is touched; for example, 101 throws and 100
        // is accepted.
        Preconditions.checkArgument(percentage >= 0 && percentage <= 100, "bufferedPercentage should be in range 0..100");
        if (state.model.bufferedPercentage != percentage) {
            state.model.bufferedPercentage = percentage;
        }

        // Publishes even when the percentage is unchanged.
        player.updateState();
    }

    @Override
    public void seek(long position) {
        PlayerModel state = this.state.model;
        // A seek applies only while playing, while active and once a duration is known; otherwise
        // only updateState runs.
        if (state.isPlaying && state.isPlaybackActive && state.time != null) {
            // positions beyond the known duration are ignored
            if (position <= state.time.duration()) {
                state.time.setPosition(position);
            }
            // The tracker is refreshed even when an out-of-range position left the time unchanged.
            this.state.model.playingTracker.update(this.state.model.isPlaying, System.currentTimeMillis());
        }
        player.updateState();
    }

    @Override
    public void setDuration(long duration) {
        // Only the first duration is kept; later calls leave the existing time untouched but still
        // publish.
        if (state.model.time == null) {
            state.model.time = new PlaybackTime(duration);
            state.refresh();
        }
        player.updateState();
    }

    @Override
    public void setDimensions(int width, int height) {
        PlayerModel state = this.state.model;
        state.width = width;
        state.height = height;

        player.updateState();
    }

    @Override
    public void setErrorState(ErrorState errorState) {
        state.model.errorState = errorState;

        player.updateState();
    }

    @Override
    public void onPlaybackEnded() {
        // Reaching the end before setDuration is treated as an illegal state and throws.
        Preconditions.checkState(state.model.time != null, "Video duration is not set, but end of playback reached");

        int lastIndex = state.model.videoResponse.videoModels.size() - 1;
        // Example: with three video models lastIndex is 2, so only ending at videoIndex 2 finishes
        // playback, while indices 0 and 1 advance to the next video.
        if (lastIndex == state.model.videoIndex) {
            state.model.time.update(state.model.time.end, state.model.time.end);
            state.model.isPlaybackActive = false;
        } else {
            state.playNextVideo();
        }

        player.updateState();
    }

    @Override
    public void onAdTimeout(AdTimeout adTimeout) {

    }

    @Override
    public void release() {
        // Clearing the pending request is the only release step taken here before publishing.
        state.model.pendingRequest = null;

        player.updateState();
    }
}
