/*
 * Plays a video URL with a MediaPlayer drawn on a SurfaceView, with a spinner, a message line and
 * a bottom bar of play/pause, position, seek bar and duration. Creation of the surface starts
 * prepareMediaPlayer; non-HLS sources prepare asynchronously into onPrepared, which starts
 * playback and a worker thread that posts UI refreshes through the handler about once a second.
 * The integer playState is shared by that thread and the callbacks and decides what
 * updateViewState shows. For HLS with a seek base URL, a seek or an early end of stream builds a
 * new sourceUrl through native request builders, releases the player and prepares a new one,
 * keeping seekOffsetMs so times count from the start of the whole stream. Destruction of the
 * surface releases the player and drops the views.
 */
package com.fenvoro.lemonade;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvoro.puffinTV.CloudApps.R;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Objects;

import unnamed.PlayerPrepareTask;

public class NativePlayerView extends android.widget.FrameLayout implements
        SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        View.OnLayoutChangeListener {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Replaced on each prepareMediaPlayer call and set to null in surfaceDestroyed; the button,
     * seek and progress code use it without a null check.
     */
    public MediaPlayer mediaPlayer = null;
    public String sourceUrl;
    /**
     * Natural size from the constructor, used only for the aspect ratio; videoWidth and
     * videoHeight are the fitted size computed in onLayoutChange.
     */
    public int videoNaturalWidth;
    public int videoNaturalHeight;
    public int videoWidth;
    public int videoHeight;

    /**
     * in millisecond
     */
    public int durationMs;
    public ProgressBar progressBar = null;
    public TextView messageView = null;
    public LinearLayout controlsLayout = null;
    public ImageButton playPauseButton = null;
    public ImageButton fullscreenButton = null;
    public FrameLayout overlayLayout = null;
    public LinearLayout bottomBar = null;
    public TextView positionText = null;
    public TextView durationText = null;
    public SeekBar seekBar = null;
    /**
     * Last progress the user dragged to, on the seek bar's default 0 to 100 scale;
     * onStopTrackingTouch turns it into a seek position.
     */
    public int seekProgress;

    /**
     * True between onPrepared and the next release; onError uses it to choose between a network
     * and a content error message.
     */
    public boolean prepared = false;

    /**
     * Worker threads post UI work through this handler instead of touching views directly.
     */
    public Handler handler = new TaskRunner();

    /**
     * Polling thread started in onPrepared; callbacks that end playback wait up to three seconds
     * for it to finish and then clear it.
     */
    public Thread playbackThread = null;

    public boolean pendingStart = false;
    public boolean autoPlay = true;
    /**
     * Position in the whole stream (player position plus seekOffsetMs) recorded when the surface
     * is destroyed; getCurrentPos returns it.
     */
    public int savedPosition;
    /**
     * Latest buffering percentage from the player, shown as the seek bar's secondary progress.
     */
    public int bufferPercent;
    public PlaybackHost host;
    public String seekBaseUrl;
    public Dialog dialog;
    public boolean isHls;
    public boolean isLive;
    public SurfaceView surfaceView;
    public int errorStringRes;
    /**
     * Point in milliseconds where the current HLS request starts inside the whole stream; it is
     * added to the player position wherever a position is shown or saved.
     */
    public int seekOffsetMs;
    public String redirectUrl;
    public SurfaceHolder surfaceHolder;
    public FrameLayout videoContainer;
    /**
     * Values set in this class: 1 after teardown, 2 after preparation starts, 3 when prepared, 4
     * once playing, 5 when paused by the button, 6 while the surface is destroyed, 7 on error, 8
     * while seeking or reconnecting, 9 when playback finished.
     */
    public int playState;

    public interface PlaybackHost {
    }

    public NativePlayerView(Context context,
                            String url,
                            int width, int height,
                            int naturalWidth, int naturalHeight,
                            int duration,
                            boolean isLive,
                            boolean isHls,
                            String baseUrl,
                            PlaybackHost host) {
        super(context);

        this.sourceUrl = url;

        this.videoNaturalWidth = naturalWidth;
        this.videoNaturalHeight = naturalHeight;
        // The duration argument is in seconds, so 90 becomes 90000 ms; a value of zero or below
        // lets updateProgressUi read the duration from the player instead.
        this.durationMs = duration * 1000;
        this.isHls = isHls;
        this.isLive = isLive;
        this.seekBaseUrl = baseUrl;
        this.host = host;

        // Listening to its own layout lets onLayoutChange refit the video whenever the view's
        // bounds change.
        this.addOnLayoutChangeListener(this);
        initViews(context);
    }

    /**
     * The player's own views: the video surface centred in its container, the wait spinner and
     * message, and a bottom bar of play/pause, position, seek bar and duration. A click on the
     * player shows or hides the bar.
     */
    public final void initViews(Context context) {
        videoContainer = new FrameLayout(context);
        addView(videoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView = new SurfaceView(context);
        // Gravity.CENTER keeps the surface centered once onLayoutChange gives it a size smaller
        // than the container.
        videoContainer.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        controlsLayout = new LinearLayout(context);
        controlsLayout.setVisibility(GONE);
        playPauseButton = new ImageButton(context);
        playPauseButton.setImageResource(R.drawable.video_play);
        // Disabled until onPrepared or onSeekComplete turns it back on, because the click handler
        // calls the player directly.
        playPauseButton.setEnabled(false);
        playPauseButton.setOnClickListener(view -> {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // The click handler switches between 5 (paused) and 4 (playing) and then refreshes
                // the icon without toggling the bar.
                playState = 5;
            } else {
                mediaPlayer.start();
                playState = 4;
            }
            updateViewState(false);
        });
        positionText = new TextView(context);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        durationText = new TextView(context);
        controlsLayout.addView(playPauseButton);
        controlsLayout.addView(positionText);
        // Zero width with weight 1 makes the seek bar take all space the buttons and time labels
        // leave free.
        controlsLayout.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        controlsLayout.addView(durationText);
        addView(controlsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(view -> updateViewState(true));
    }

    /**
     * Creates a new player on every call. Callers that reload release the old one first. Non-HLS
     * sources prepare asynchronously and onPrepared continues from there. Exceptions in either
     * branch are shown as network errors.
     */
    public final void prepareMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            String dataSource =  this.sourceUrl;
            // Non-HLS sources are handed to the player directly; the listeners must be attached
            // before prepareAsync so that onPrepared and onError are received.
            if (!isHls) {
                try {
                    mediaPlayer.setDataSource(dataSource);
                    mediaPlayer.setDisplay(surfaceHolder);

                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnBufferingUpdateListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnSeekCompleteListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    mediaPlayer.prepareAsync();
                } catch (Exception localException1) {
                    // A failure here leaves state 7 with a network error message; the return skips
                    // the state 2 update at the end of the method.
                    playState = 7;
                    errorStringRes = R.string.video_player_network_error;
                    updateViewState(false);
                    return;
                }
            } else {
                // HLS sources are first probed on a background-priority thread, because the
                // blocking HTTP request cannot run in the caller's thread.
                new Thread(new Runnable() {
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        HttpURLConnection conn = null;
                        String url = NativePlayerView.this.sourceUrl;
                        try {
                            String header = "Location";
                            int respCode = 0;
                            conn = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
                            // Redirects are not followed, so a 302 response and its Location
                            // header reach this code instead of the redirect target.
                            conn.setInstanceFollowRedirects(false);
                            respCode = conn.getResponseCode();
                            // Only a 302 is examined, and the delayed PlayerPrepareTask is posted
                            // only when the Location value contains both "/index.m3u8" and
                            // "/stream-"; any other response ends the probe without a further
                            // step.
                            if (respCode == 302) {
                                redirectUrl = conn.getHeaderField(header);
                                int indexOfIndex = redirectUrl.indexOf("/index.m3u8");
                                int indexOfStream = redirectUrl.indexOf("/stream-");
                                if (indexOfIndex != -1 && indexOfStream != -1) {
                                    handler.postDelayed(new PlayerPrepareTask(NativePlayerView.this), 10);
                                }
                            }
                        } catch (Exception localException1) {
                            // Errors are moved back through the handler so that the view update
                            // runs off this worker thread.
                            handler.post(new Runnable() {
                                public void run() {
                                    playState = 7;
                                    errorStringRes = R.string.video_player_network_error;
                                    updateViewState(false);
                                }
                            });
                        } finally {
                            // The connection is closed on every path, including after an
                            // exception.
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception localException2) {
            localException2.getMessage();
            playState = 7;
            updateViewState(false);
        }
        // Marks preparation as started once either path has been launched; the HLS probe thread
        // may still be running at this point.
        playState = 2;
        updateViewState(false);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    public final void updateProgressUi() {
        // A prepared player that has moved past position zero counts as playing.
        if (playState == 3
                && mediaPlayer.getCurrentPosition() > 0) {
            playState = 4;
        }

        // Times are refreshed while prepared, playing, or finished for non-HLS sources; paused and
        // other states leave the labels as they are.
        if (playState == 4
                || playState == 3
                || (playState == 9
                && !isHls)) {
            positionText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            // A duration from the constructor wins; otherwise it is read from the player, and when
            // that is still unknown the method stops before dividing by it.
            if (durationMs <= 0) {
                durationMs = mediaPlayer.getDuration();
            }
            if (durationMs <= 0) {
                return;
            }
            seekBar.setSecondaryProgress(bufferPercent);
            // Progress on the 0 to 100 scale over the whole stream: position 30000 plus offset
            // 60000 in a 180000 ms stream gives 90000 * 100 / 180000 = 50.
            seekBar.setProgress((mediaPlayer.getCurrentPosition() + seekOffsetMs) * 100 / durationMs);
            // Splits the duration by integer division: 3725000 ms gives 1 hour, 2 minutes, 5
            // seconds, shown as "01:02:05"; under an hour only minutes and seconds are shown.
            int lastHour = durationMs / 3600000;
            int lastMin = (durationMs - lastHour * 3600000) / 60000;
            int lastSec = (durationMs - lastHour * 3600000 - lastMin * 60000) / 1000;
            String lastTime;
            if (lastHour == 0) {
                lastTime = String.format("%02d:%02d", new Object[]{Integer.valueOf(lastMin), Integer.valueOf(lastSec)});
            } else {
                lastTime = String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(lastHour), Integer.valueOf(lastMin), Integer.valueOf(lastSec)});
            }
            // The position is rounded to whole seconds, so 1499 ms shows as 00:01 and 1500 ms as
            // 00:02.
            int curTime = (int) Math.round((mediaPlayer.getCurrentPosition() + seekOffsetMs) / 1000.0D);
            int curHour = curTime / 3600;
            int curMin = (curTime - curHour * 3600) / 60;
            int curSec = curTime - curHour * 3600 - curMin * 60;
            String timeStr;
            if (curHour == 0) {
                timeStr = String.format("%02d:%02d", new Object[]{Integer.valueOf(curMin), Integer.valueOf(curSec)});
            } else {
                timeStr = String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(curHour), Integer.valueOf(curMin), Integer.valueOf(curSec)});
            }
            durationText.setText(lastTime);
            positionText.setText(timeStr);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * With isClick true, states 3, 4 and 5 also toggle the bottom bar; state 9 toggles it on every
     * call, and states 7 and 8 show the message line with the spinner hidden or shown.
     */
    public final void updateViewState(boolean isClick) {
        if (playState == 3) {
            if (isClick) {
                // The literals 8 and 0 are View.GONE and View.VISIBLE, so this switches the bar
                // between those two values.
                if (controlsLayout.getVisibility() == 8) {
                    controlsLayout.setVisibility(View.VISIBLE);
                } else if (controlsLayout.getVisibility() == 0) {
                    controlsLayout.setVisibility(View.GONE);
                }
            }
        } else if (playState == 4) {
            progressBar.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            playPauseButton.setImageResource(R.drawable.video_pause);
            if (isClick) {
                if (controlsLayout.getVisibility() == 8) {
                    controlsLayout.setVisibility(View.VISIBLE);
                } else if (controlsLayout.getVisibility() == 0) {
                    controlsLayout.setVisibility(View.GONE);
                }
            }
        } else if (playState == 5) {
            playPauseButton.setImageResource(R.drawable.video_play);
            if (isClick) {
                if (controlsLayout.getVisibility() == 8) {
                    controlsLayout.setVisibility(View.VISIBLE);
                } else if (controlsLayout.getVisibility() == 0) {
                    controlsLayout.setVisibility(View.GONE);
                }
            }
        } else if (playState == 7) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (messageView != null) {
                messageView.setText(errorStringRes);
                messageView.setVisibility(View.VISIBLE);
            }
        } else if (playState == 9) {
            if (controlsLayout.getVisibility() == 8) {
                controlsLayout.setVisibility(View.VISIBLE);
            } else if (controlsLayout.getVisibility() == 0) {
                controlsLayout.setVisibility(View.GONE);
            }
        } else if (playState == 8) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (messageView != null) {
                messageView.setText(R.string.video_player_seeking);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onSeekComplete(MediaPlayer player) {
        // After a plain seek the player is restarted only when autoPlay is set; otherwise the
        // play/pause button stays disabled.
        if (autoPlay) {
            mediaPlayer.start();
            playPauseButton.setEnabled(true);
        }
    }

    /**
     * Holds a value only after surfaceDestroyed has recorded one; it is zero before that.
     */
    public int getCurrentPos() {
        return this.savedPosition;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.bufferPercent = percent;
        updateProgressUi();
    }

    public void onCompletion(MediaPlayer mp) {
        // Callbacks from a player that has since been replaced are ignored.
        if (mp != mediaPlayer) {
            return;
        }
        int curPos = mediaPlayer.getCurrentPosition();
        // add seekOffset to get the position within the whole stream
        final int newSeekOffset = curPos + seekOffsetMs;
        // Reconnects only for HLS with a seek base, a nonzero position, and an end more than one
        // second before the full duration: with offset 120000 and position 300000 in a 600000 ms
        // stream, 420000 is below 599000, so playback resumes from 420000.
        if (isHls && seekBaseUrl != null && curPos != 0 && newSeekOffset < durationMs - 1000) {
            // The stream ended early: reconnect from the current position
            playState = 8;
            // The rebuild is posted to the handler rather than run inside this player callback,
            // since it releases the same player.
            handler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    NativePlayerView.this.messageView.setText(R.string.video_player_downloading);
                    NativePlayerView.this.messageView.setVisibility(View.VISIBLE);
                    playState = 3;
                    updateViewState(false);
                    NativePlayerView.this.controlsLayout.setVisibility(View.GONE);
                    // The native converter is stopped before new request URLs are built; the seek
                    // request is then passed through the live request builder.
                    NativePlayerView.stopConverter(NativePlayerView.this);

                    NativePlayerView.this.sourceUrl = NativePlayerView.buildSeekRequest(
                            NativePlayerView.this, NativePlayerView.this.seekBaseUrl, newSeekOffset);
                    NativePlayerView.this.sourceUrl = NativePlayerView.buildLiveRequest(
                            NativePlayerView.this, NativePlayerView.this.sourceUrl);

                    // The old player is released and prepared cleared before prepareMediaPlayer
                    // creates a new instance.
                    NativePlayerView.this.mediaPlayer.release();
                    NativePlayerView.this.prepared = false;
                    // Later positions are shown relative to the new start point.
                    NativePlayerView.this.seekOffsetMs = newSeekOffset;

                    prepareMediaPlayer();
                }
            });
        } else {
            // Reaching the end at position zero means nothing played, reported as an unreachable
            // HLS server; any other end is state 9.
            if (curPos == 0) {
                playState = 7;
                errorStringRes = R.string.video_HLS_server_unreachable;
            } else {
                playState = 9;
            }

            if (autoPlay) {
                updateViewState(false);
            }
        }

        // The polling thread's loop stops on states 7, 8 and 9, all set above, so waiting for it
        // here is bounded; the wait is capped at three seconds.
        if (playbackThread != null) {
            try {
                playbackThread.join(3000);
            } catch (Exception e) {
            }
            playbackThread = null;
        }

        if (playState == 9 && dialog != null) {
            dialog.dismiss();
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        String status = "surfaceCreated called: " + "holder = " + holder;
        String surfaceStatus = "surfaceCreated called: " + "surface = " + holder.getSurface();

        // Only the first surface creation prepares a player; later creations keep the existing
        // one.
        if (this.mediaPlayer == null) {
            prepareMediaPlayer();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // The position is saved before release, including the offset so that it refers to the
            // whole stream.
            savedPosition = (mediaPlayer.getCurrentPosition() + seekOffsetMs);
        }
        // State 6 is set before the join so the polling loop sees it and exits instead of running
        // into a released player.
        playState = 6;
        if (playbackThread != null) {
            try {
                playbackThread.join(3000);
            } catch (Exception e) {
            }
            playbackThread = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
            surfaceView = null;
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
            messageView = null;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }
        if (durationText != null) {
            durationText.setVisibility(View.GONE);
            durationText = null;
        }
        if (positionText != null) {
            positionText.setVisibility(View.GONE);
            positionText = null;
        }
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
            seekBar = null;
        }
        if (videoContainer != null) {
            videoContainer.setVisibility(View.GONE);
            videoContainer = null;
        }
        videoHeight = 0;
        videoWidth = 0;
        prepared = false;
        // The state goes to 1 only after the player and views are gone, and the URLs are cleared
        // so the old source is not reused.
        playState = 1;
        sourceUrl = "";
        seekBaseUrl = "";
        if (dialog != null) {
            dialog.dismiss();
        }

        if (host != null) {
            // The host must be a PuffinPage, and this call throws a NullPointerException when its
            // browserClient is null.
            Objects.requireNonNull(((PuffinPage) host).browserClient);
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Turns the dragged progress into milliseconds: progress 25 in a 600000 ms stream seeks to
        // 150000.
        float percentage = this.seekProgress / 100.0F;
        int seekTo = (int) (percentage * durationMs);
        mediaPlayer.pause();
        playPauseButton.setEnabled(false);
        // Without HLS or a seek base the player seeks itself and onSeekComplete resumes; otherwise
        // the stream is requested again from the new point.
        if (!isHls || this.seekBaseUrl == null) {
            mediaPlayer.seekTo(seekTo);
        } else {
            // State 8 shows the seeking message and also stops the polling loop before it is
            // joined below.
            playState = 8;
            updateViewState(false);
            stopConverter(this);
            this.sourceUrl = buildSeekRequest(this, this.seekBaseUrl, seekTo);
            this.sourceUrl = buildLiveRequest(this, this.sourceUrl);
            if (playbackThread != null) {
                try {
                    playbackThread.join(3000);
                } catch (Exception e) {
                }
                playbackThread = null;
            }
            mediaPlayer.release();
            prepared = false;
            // Offset must match the start of the new request so that displayed positions stay on
            // the whole-stream scale.
            seekOffsetMs = seekTo;
            prepareMediaPlayer();
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label; progress set by updateProgressUi is ignored here.
        if (fromUser) {
            this.seekProgress = progress;
            if (durationMs <= 0) {
                return;
            }
            float realProgress = this.seekProgress / 100.0F;
            // Preview in whole seconds: progress 25 of a 600000 ms stream gives 150 s, shown as
            // "02:30".
            int seekTo = (int) (durationMs / 1000.0F * realProgress);
            int seekToH = seekTo / 3600;
            int seekToM = (seekTo - seekToH * 3600) / 60;
            int seekToS = seekTo - seekToH * 3600 - seekToM * 60;
            String timeStr;
            if (seekToH == 0) {
                timeStr = String.format("%02d:%02d", new Object[]{Integer.valueOf(seekToM), Integer.valueOf(seekToS)});
            } else {
                timeStr = String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(seekToH), Integer.valueOf(seekToM), Integer.valueOf(seekToS)});
            }
            positionText.setText(timeStr);
        }
    }

    private native String nativeBuildRequestToSeekStreamWithUrl(String paramString, int paramInt);

    private native String nativeBuildRequestToLiveStreamWithUrl(String paramString);

    private native void nativeStopLiveStreamConverter();

    /**
     * The three static helpers forward to the native methods of the given player.
     */
    public static void stopConverter(NativePlayerView player) {
        player.nativeStopLiveStreamConverter();
    }

    public static String buildSeekRequest(NativePlayerView player, String url, int offset) {
        return player.nativeBuildRequestToSeekStreamWithUrl(url, offset);
    }

    public static String buildLiveRequest(NativePlayerView player, String url) {
        return player.nativeBuildRequestToLiveStreamWithUrl(url);
    }

    /**
     * Marks the player prepared, enables the button and starts playback at once, then launches the
     * thread that polls for progress.
     */
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        playState = 3;
        playPauseButton.setImageResource(R.drawable.video_pause);
        playPauseButton.setEnabled(true);
        mediaPlayer.start();
        playbackThread = new Thread(new Runnable() {
            public void run() {
                // The loop runs until the player is gone or the state reaches 6, 7, 8 or 9; those
                // values are set by the callbacks that also join this thread.
                while (mediaPlayer != null && playState != 9 &&
                        playState != 7 && playState != 8 && playState != 6) {
                    try {
                        // Nothing is refreshed until the whole-stream position is past zero; the
                        // first time it is, a prepared state 3 becomes playing state 4.
                        if (mediaPlayer.getCurrentPosition() + seekOffsetMs > 0) {
                            if (playState == 3) {
                                playState = 4;
                            }
                            handler.post(new Runnable() {
                                public void run() {
                                    updateViewState(false);
                                }
                            });
                            // The progress refresh runs 50 ms after the view state update; both go
                            // through the handler from this worker thread.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    updateProgressUi();
                                }
                            }, 50);
                        }
                        // The one second sleep sets the refresh rate; an interrupt or any other
                        // exception ends the loop.
                        Thread.sleep(1000L);
                    } catch (Exception ex) {
                        ex.getMessage();
                        break;
                    }
                }
                return;
            }
        });
        playbackThread.start();
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        playState = 7;
        // Errors before onPrepared are shown as network errors, and later ones as content errors.
        if (!prepared) {
            errorStringRes = R.string.video_player_network_error;
        } else {
            errorStringRes = R.string.video_player_content_error;
        }
        updateViewState(false);
        if (playbackThread != null) {
            try {
                playbackThread.join(3000);
            } catch (Exception e) {
            }
            playbackThread = null;
        }
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Calls where the bounds did not change are ignored, so only a real move or resize refits
        // the video.
        if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) videoContainer.getLayoutParams();
        // The container is sized to the full display, not to this view's new bounds.
        int screenWidth = LemonUtilities.appContext.getResources().getDisplayMetrics().widthPixels;
        int screenHight = LemonUtilities.appContext.getResources().getDisplayMetrics().heightPixels;
        layoutParams.width = screenWidth;
        layoutParams.height = screenHight;
        videoContainer.setLayoutParams(layoutParams);
        float widthPerHeight = (float) videoNaturalWidth / videoNaturalHeight;
        float screenWidthPerHeight = (float) screenWidth / screenHight;
        // Fits the video inside the screen keeping its aspect ratio: a 1280 by 720 video on a 1080
        // by 1920 screen has ratio 1.78 against 0.56, so it is 1080 wide and 607 high.
        if (widthPerHeight >= screenWidthPerHeight) {
            videoWidth = screenWidth;
            videoHeight = ((int) (videoWidth / widthPerHeight));
        } else {
            videoHeight = screenHight;
            videoWidth = ((int) (widthPerHeight * videoHeight));
        }
        LayoutParams videoParams = (LayoutParams) surfaceView.getLayoutParams();
        videoParams.width = videoWidth;
        videoParams.height = videoHeight;

        surfaceView.setLayoutParams(videoParams);
    }
}
