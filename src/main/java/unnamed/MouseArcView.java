/*
 * Custom view that draws an anti-aliased stroked arc inside a rectangle fixed at construction,
 * starting at the top and sweeping by sweepAngle degrees. The sweepAngle field starts at 0 and is
 * read only in onDraw, so a new value shows once the view is drawn again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

public class MouseArcView extends View {
    public final Paint paint ;
    public final RectF bounds;
    public       float sweepAngle;

    public MouseArcView(Context context, int clientWidth, int clientHeight) {
        super(context);

        int strokeWidth = LemonUtilities.getDimensionPx(R.dimen.mouse_animation_stroke_size);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getContext().getResources().getColor(R.color.transparent_tintColor));

        // Shifts the rectangle by half the stroke width so the stroke's outer half is not cut at
        // the left and top edges; for example a 6px stroke with a 100 by 100 client area gives a
        // rectangle from 3,3 to 103,103.
        int strokeHalfThickness = (strokeWidth / 2);
        bounds = new RectF(strokeHalfThickness, strokeHalfThickness,
                           clientWidth + strokeHalfThickness,
                           clientHeight + strokeHalfThickness);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // arc starts at the top of the bounds
        super.onDraw(canvas);
        // Angles are in degrees and run clockwise; passing false for useCenter draws only the
        // curved line, not a wedge to the centre.
        canvas.drawArc(bounds, -90, sweepAngle, false, paint);
    }
};
