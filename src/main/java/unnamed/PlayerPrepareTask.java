package unnamed;

import android.media.MediaPlayer;

import com.fenvoro.lemonade.NativePlayerView;

public class PlayerPrepareTask implements Runnable {
    public final NativePlayerView view;

    public PlayerPrepareTask(NativePlayerView view) {
        this.view = view;
    }
    @Override
    public void run() {
        // Setup failures are passed to the view's error listener; the state below is set only on success.
        try {
            view.mediaPlayer.setDataSource(view.redirectUrl);
            view.mediaPlayer.setDisplay(view.surfaceHolder);
            view.mediaPlayer.setOnPreparedListener(view);
            view.mediaPlayer.setOnBufferingUpdateListener(view);
            view.mediaPlayer.setOnCompletionListener(view);
            view.mediaPlayer.setOnSeekCompleteListener(view);
            view.mediaPlayer.setOnErrorListener(view);
            // Returns at once. The view, registered as the prepared listener, is told when
            // preparation finishes.
            view.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            view.onError(view.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        // Runs only when setup did not throw.
        view.playState = 2;
        view.updateViewState(false);
    }
}
