package com.fenvoro.lemonade.mediasession;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.fenvoro.lemonade.BrowserClient;

import unnamed.MediaSessionInfo;

/**
 * Shows the page's media session as a system media session. Its buttons go back to the engine
 * through BrowserClient.dispatchMediaSessionAction (0 play, 1 pause, 2 previous, 3 next, 4 seek
 * backward, 5 seek forward).
 */
public class MediaSessionManager {
    public interface Listener {
        void onActiveChanged(boolean active);
    }

    public MediaSessionInfo info = new MediaSessionInfo();
    public int activationCount;
    public boolean enabled;
    public final Listener listener;
    public final MediaSession session;
    private int mState = PlaybackState.STATE_NONE;

    public MediaSessionManager(Context context, Listener listener) {
        this.listener = listener;
        session = new MediaSession(context, "TVBrowser");
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                dispatch(0);
            }

            @Override
            public void onPause() {
                dispatch(1);
            }

            @Override
            public void onSkipToPrevious() {
                dispatch(2);
            }

            @Override
            public void onSkipToNext() {
                dispatch(3);
            }

            @Override
            public void onRewind() {
                dispatch(4);
            }

            @Override
            public void onFastForward() {
                dispatch(5);
            }
        });
    }

    private static void dispatch(int action) {
        if (BrowserClient.sInstance != null) {
            BrowserClient.sInstance.dispatchMediaSessionAction(action);
        }
    }

    public boolean isActive() {
        return enabled && info.hasActiveSession;
    }

    public void updateMetadata() {
        session.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, info.title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, info.artist)
                .putString(MediaMetadata.METADATA_KEY_ALBUM, info.album)
                .putBitmap(MediaMetadata.METADATA_KEY_ART, info.artwork)
                .build());
    }

    public void updatePlaybackState() {
        mState = info.isPlaying ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
        publishState();
    }

    /** Sets the system playback state directly (1 is stopped). */
    public void setState(int state) {
        mState = state;
        publishState();
    }

    private void publishState() {
        long[] flags = {PlaybackState.ACTION_PLAY, PlaybackState.ACTION_PAUSE,
                PlaybackState.ACTION_SKIP_TO_PREVIOUS, PlaybackState.ACTION_SKIP_TO_NEXT,
                PlaybackState.ACTION_REWIND, PlaybackState.ACTION_FAST_FORWARD};
        long actions = 0;
        for (int action : info.actions) {
            if (action >= 0 && action < flags.length) {
                actions |= flags[action];
            }
        }
        session.setPlaybackState(new PlaybackState.Builder()
                .setState(mState, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1.0f)
                .setActions(actions)
                .build());
        session.setActive(isActive());
    }
}
