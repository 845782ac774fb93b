/*
 * Intercepts touches on a native player view only while autoPlay is on; in that case every event
 * is consumed, and a press updates the view state.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.fenvoro.lemonade.NativePlayerView;

public class PlayerTouchListener implements View.OnTouchListener {
    public final NativePlayerView playerView;

    public PlayerTouchListener(NativePlayerView nativePlayerView) {
        this.playerView = nativePlayerView;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (!this.playerView.autoPlay) {
            // Returning false leaves the event to the view's normal touch handling.
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.playerView.updateViewState(true);
        }
        return true;
    }
}
