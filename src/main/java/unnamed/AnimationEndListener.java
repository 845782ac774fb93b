package unnamed;

import android.view.animation.Animation;

import com.fenvoro.puffinTV.CloudApps.R;

/**
 * The trackpad's long-press ripple: when it runs to its end without the finger moving, the pad is
 * armed for a right click, as a held cursor is.
 */
public class AnimationEndListener implements Animation.AnimationListener {
    public final TrackpadTouchListener listener;

    public AnimationEndListener(TrackpadTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PuffinMouseCursorPad pad = this.listener.cursorPad;
        pad.mousePadView.removeView(pad.rippleView);
        if (!this.listener.pressed) {
            pad.mouseCursorImage.setImageResource(R.drawable.icon_cursor_right_click);
            pad.rightClickPending = true;
            pad.rippleAnimation = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
