package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvoro.puffinTV.CloudApps.R;
import com.garrobex.mobile.sdk.VideoModel;
import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.renderer.VideoDecoder;
import com.garrobex.mobile.sdk.renderer.VideoSurfaceListener;
import com.garrobex.mobile.sdk.renderer.VideoTextureView;

/**
 * The full-screen player of the trending videos: a dialog over the TV home with the video
 * surface, the title and the progress. It hands each video of a Player to the renderer.
 */
public final class PlayerHost implements VideoSurfaceListener {
    public final Controller controller = new Controller();
    private final Dialog dialog;
    private final TextView title;
    private final ProgressBar progress;
    private Surface surface;
    private VideoDecoder decoder;
    boolean closed;

    public PlayerHost(Activity activity) {
        FrameLayout root = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.trend_player, null);
        root.addView(new VideoTextureView(activity, this), 0);
        title = root.findViewById(R.id.trend_player_title);
        progress = root.findViewById(R.id.trend_player_progress);
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
    }

    /** Shows the screen; leaving it by Back ends playback as the last video's end does. */
    public void show(final PlaybackCallback callback) {
        dialog.setOnDismissListener(d -> new LastVideoFinishedTask(callback).run());
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    void close() {
        if (decoder != null) {
            decoder.release();
        }
        dialog.dismiss();
    }

    void play(VideoModel video, com.garrobex.mobile.sdk.PlaybackCallback callback) {
        if (decoder != null) {
            decoder.release();
        }
        decoder = new VideoDecoder(surface, video.url, video.subtitlesUrl, callback);
        decoder.start();
    }

    void showState(Properties properties) {
        VideoProperties video = properties.playlistItem.video;
        title.setText(video == null ? "" : video.title);
        progress.setProgress(video == null || video.time == null ? 0 : (int) (video.time.progress * 100));
    }

    @Override
    public void onVideoSurfaceAvailable(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void onVideoSurfaceReleased(Surface surface) {
        this.surface = null;
    }

    @Override
    public void onVideoSurfaceResized(int width, int height) {
    }

    /** Runs the screen's work on the main thread. */
    public static final class Controller {
        public final Handler handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Joins a Player to the screen: it loads the player's videos and shows its states; onFinished
     * runs once the screen has closed.
     */
    public static final class PlaybackCallback implements Player.VideoLoader, PlayerStateObserver {
        public final PlayerHost host;
        public final Player player;
        public final Runnable onFinished;

        public PlaybackCallback(PlayerHost host, Player player, Runnable onFinished) {
            this.host = host;
            this.player = player;
            this.onFinished = onFinished;
        }

        @Override
        public void load(VideoModel video, com.garrobex.mobile.sdk.PlaybackCallback callback) {
            host.play(video, callback);
        }

        @Override
        public void onPlayerStateChanged(Properties properties) {
            host.showState(properties);
        }
    }
}
