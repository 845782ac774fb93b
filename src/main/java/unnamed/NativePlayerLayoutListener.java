/*
 * One-shot global-layout listener that adds the player's messageView to videoContainer, centred
 * and pushed down by a margin taken from the progress bar's laid-out height, then unregisters
 * itself so later layouts add nothing more.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fenvoro.lemonade.NativePlayerView;

public class NativePlayerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NativePlayerView playerView;

    public NativePlayerLayoutListener(NativePlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onGlobalLayout() {
        int height = this.playerView.progressBar.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, 17);
        // The top margin is half the progress bar height plus 20 pixels, so an 80-pixel bar gives
        // 60.
        layoutParams.setMargins(0, (height / 2) + 20, 0, 0);
        this.playerView.videoContainer.addView(this.playerView.messageView, layoutParams);
        this.playerView.progressBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
