/*
 * Shows a non-interactive image used as touch feedback, and reads its starting radius from a
 * dimension resource once, at construction.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.ImageView;

import com.fenvoro.puffinTV.CloudApps.R;

public class TouchFeedbackView extends ImageView {
    public Handler handler = new Handler();

    public int radius;

    public TouchFeedbackView(Context context) {
        super(context);

        // Keeps drawing enabled, while the lines below ensure the view never takes focus or
        // consumes clicks.
        setWillNotDraw(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
        setLongClickable(false);

        setImageResource(R.drawable.touch_visual_feedback);
        final Resources resources = context.getResources();
        // Cast to whole pixels, so a dimension of 12.7 becomes 12.
        radius = (int) resources.getDimension(R.dimen.click_animation_init_radius);
    }

    public int getRadius() {
        return radius;
    }

}//end of TouchFeedbackView
