package com.garrobex.mobile.sdk.player;

import com.garrobex.mobile.sdk.ContentPlayback;
import com.garrobex.mobile.sdk.PlaybackCallback;
import com.garrobex.mobile.sdk.PlayerEvent;
import com.garrobex.mobile.sdk.PlayerEventListener;
import com.garrobex.mobile.sdk.PlayerModel;
import com.garrobex.mobile.sdk.PlayerStateController;
import com.garrobex.mobile.sdk.PropertiesTransformer;
import com.garrobex.mobile.sdk.VideoModel;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Plays a video response item by item through a renderer, and tells its observers and event
 * listeners each new state.
 */
public final class Player {

    /** Starts a renderer on a video (url null for an entry without one), reporting to callback. */
    public interface VideoLoader {
        void load(VideoModel video, PlaybackCallback callback);
    }

    public final PlayerStateController stateController;
    private final ContentPlayback playback;
    private final List<PlayerStateObserver> observers = new ArrayList<>();
    private final List<PlayerEventListener> eventListeners = new ArrayList<>();
    private VideoLoader loader;
    private double latitude, longitude;
    private boolean released;

    public Player(VideoProviderResponse response) {
        stateController = new PlayerStateController(new PlayerModel(response), this);
        playback = new ContentPlayback(this);
    }

    public void addObserver(PlayerStateObserver observer) {
        observers.add(observer);
    }

    public void addEventListener(PlayerEventListener listener) {
        eventListeners.add(listener);
    }

    public void start(int index, VideoLoader loader) {
        this.loader = loader;
        play(index);
    }

    /** Hands the playlist item at index to the renderer, as a new session. */
    public void play(int index) {
        PlayerModel model = stateController.model;
        model.videoIndex = index;
        model.sessionId = UUID.randomUUID().toString();
        model.time = null;
        model.remainingTime = -1;
        model.isPlaying = false;
        model.isPlaybackActive = false;
        model.playingTracker = new com.garrobex.mobile.sdk.PlayingTracker();
        model.bufferedPercentage = 0;
        model.errorState = null;
        model.subtitlesEnabled = false;
        model.audioTracks = Collections.emptyList();
        model.textTracks = Collections.emptyList();
        model.pendingRequest = model.videoResponse.videoModels.get(index);
        updateState();
        loader.load(model.pendingRequest, playback);
    }

    public void setCameraDirection(double azimuth, double elevation) {
        longitude = azimuth;
        latitude = elevation;
        updateState();
    }

    /** Ends the session: observers get a last, completed state. */
    public void release() {
        if (!released) {
            released = true;
            playback.release();
        }
    }

    public void updateState() {
        Properties properties = currentProperties();
        for (PlayerStateObserver observer : new ArrayList<>(observers)) {
            observer.onPlayerStateChanged(properties);
        }
        PlayerEvent event = new PlayerEvent(PlayerEvent.EventType.CONTENT, properties.session.id, Collections.emptyList());
        for (PlayerEventListener listener : new ArrayList<>(eventListeners)) {
            listener.handleEvent(event, properties);
        }
    }

    private Properties currentProperties() {
        PlayerModel model = stateController.model;
        long now = System.currentTimeMillis();
        // Progress arrives as the remaining time only.
        if (model.time != null && model.isPlaybackActive && model.remainingTime >= 0) {
            model.time.update(model.time.duration() - model.remainingTime, model.time.end);
        }
        int count = model.videoResponse.videoModels.size();
        boolean ended = model.time != null && !model.isPlaybackActive;
        Properties properties = new Properties();
        properties.isAutoplay = model.videoResponse.response.autoplay;
        properties.isPlaybackStarted = model.time != null;
        properties.isSessionCompleted = released || (ended && model.videoIndex == count - 1);
        properties.errorState = model.errorState;
        properties.session.id = model.sessionId;
        properties.session.playbackDuration = model.playingTracker.playedMs(now) / 1000;
        properties.viewport.width = model.width;
        properties.viewport.height = model.height;
        properties.playlist.currentIndex = model.videoIndex;
        properties.playlist.count = count;
        properties.playlist.isLastVideo = model.videoIndex == count - 1;
        properties.playlist.hasPreviousVideo = model.videoIndex > 0;
        properties.playlist.hasNextVideo = model.videoIndex < count - 1;
        properties.camera.latitude = latitude;
        properties.camera.longitude = longitude;

        VideoModel video = model.videoResponse.videoModels.get(model.videoIndex);
        if (video.url != null) {
            VideoProperties props = new VideoProperties();
            props.model = video;
            props.title = video.title;
            props.url = video.url;
            props.renderer = video.renderer;
            props.uniqueVideoId = video.id;
            props.subtitles.url = video.subtitlesUrl;
            if (model.subtitlesEnabled && !model.textTracks.isEmpty()) {
                props.selectedTextTrack = model.textTracks.get(0);
            }
            if (model.time != null) {
                props.time = new TimeProperties();
                PropertiesTransformer.applyTime(props.time, model.time, null);
            }
            props.isStatic = true;
            props.isLoading = model.pendingRequest != null;
            props.isPlaying = model.isPlaying;
            props.isVideoStreamPlaying = model.isPlaying;
            props.canBePlayed = model.isPlaybackActive && !model.isPlaying;
            props.isFinished = ended;
            props.canBeReplayed = ended;
            props.canBeSeek = model.isPlaybackActive;
            props.bufferedPercentage = model.bufferedPercentage;
            properties.playlistItem.video = props;
        }
        return properties;
    }
}
