/*
 * Click listener that flips the player view's pendingStart flag on each click.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.NativePlayerView;

public class PlayerControlsClickListener implements View.OnClickListener {
    public final NativePlayerView playerView;

    public PlayerControlsClickListener(NativePlayerView nativePlayerView) {
        this.playerView = nativePlayerView;
    }

    @Override
    public void onClick(View view) {
        // Each click inverts the flag: false becomes true and true becomes false.
        if (!this.playerView.pendingStart) {
            this.playerView.pendingStart = true;
        } else {
            this.playerView.pendingStart = false;
        }
    }
}
