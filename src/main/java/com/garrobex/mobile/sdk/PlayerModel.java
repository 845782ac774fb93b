package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.renderer.AudioTrack;
import com.garrobex.mobile.sdk.renderer.TextTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player's state, written by the renderer's callbacks and read into Properties.
 */
public final class PlayerModel {
    public boolean subtitlesEnabled;
    public List<AudioTrack> audioTracks = Collections.emptyList();
    public List<TextTrack> textTracks = Collections.emptyList();
    /** -1 until the renderer reports it. */
    public long remainingTime = -1;
    public boolean isPlaying;
    public boolean isPlaybackActive;
    public PlayingTracker playingTracker = new PlayingTracker();
    public int bufferedPercentage;
    public PlaybackTime time;
    public int width;
    public int height;
    public ErrorState errorState;
    public final VideoResponse videoResponse;
    public int videoIndex;
    /** The video handed to the renderer, until its duration is known. */
    public VideoModel pendingRequest;
    public String sessionId;

    public PlayerModel(VideoProviderResponse response) {
        videoResponse = new VideoResponse(response);
    }

    public static final class VideoResponse {
        public final VideoProviderResponse response;
        /** One per playlist item, void ones included. */
        public final List<VideoModel> videoModels = new ArrayList<>();

        VideoResponse(VideoProviderResponse response) {
            this.response = response;
            for (VideoProviderResponse.PlaylistItem item : response.playlistItems) {
                videoModels.add(new VideoModel(item));
            }
        }
    }
}
