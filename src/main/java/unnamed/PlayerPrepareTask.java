package unnamed;

import com.fenvoro.lemonade.NativePlayerView;

public class PlayerPrepareTask implements Runnable {
    public final NativePlayerView view;

    public PlayerPrepareTask(NativePlayerView view) {
        this.view = view;
    }
    @Override
    public void run() {
        // Setup failures are swallowed; the state below is set either way.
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
        }
        // Runs whether or not setup threw.
        view.playState = 2;
        view.updateViewState(false);
    }
}
