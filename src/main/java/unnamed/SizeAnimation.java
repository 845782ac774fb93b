package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Grows the arc of a MouseArcView from nothing to the given sweep over the animation's time. */
public class SizeAnimation extends Animation {
    public final View view;
    public final float sweepAngle;

    public SizeAnimation(View view, float sweepAngle) {
        this.view = view;
        this.sweepAngle = sweepAngle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ((MouseArcView) this.view).sweepAngle = this.sweepAngle * interpolatedTime;
        this.view.invalidate();
    }
}
