/*
 * Turns touches on a frame layout into drag callbacks on a MovableListener. A press records its
 * screen position and schedules a long-press callback. Moving past the system touch slop cancels
 * that callback and starts dragging; from then on, each move reports its offset from the press
 * point. Release or cancel ends the gesture. listener must be set before the first touch.
 */
package com.fenvoro.mousepad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MouseMovableView extends FrameLayout {
    public boolean dragging;
    public float downX;
    public float downY;
    public MovableListener listener;

    public static class MovableListener {
        public void onDown() {
            throw null;
        }

        public void onMove(float dx, float dy) {
            throw null;
        }

        public void onUp() {
        }

        /** A cancelled gesture ends as a release unless the listener says otherwise. */
        public void onCancel() {
            onUp();
        }

        public void onLongPress() {
        }
    }

    public MouseMovableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Handler handler = new Handler();
    /**
     * Posted on each press; only moving past the slop, release or cancel removes it before it
     * fires.
     */
    public Runnable longPress = new Runnable() {
        @Override
        public void run() {
            listener.onLongPress();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Raw screen coordinates don't depend on the view's position, so the offsets hold even if
        // this view moves during the drag.
        float x = e.getRawX();
        float y = e.getRawY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = x;
                downY = y;
                listener.onDown();

                handler.postDelayed( longPress, ViewConfiguration.getLongPressTimeout());

                break;
            case MotionEvent.ACTION_MOVE:

                // Offsets are measured from the press point, not the previous event; a press at
                // (100,200) then a move to (130,240) gives (30,40).
                float dx = x-downX;
                float dy = y-downY;

                if( dragging ) {
                    listener.onMove(dx, dy);
                }
                else {

                    ViewConfiguration vc = ViewConfiguration.get(getContext());
                    int mSlop = vc.getScaledTouchSlop();

                    // Comparing squares avoids a square root; with a slop of 8, (5,5) gives 50 ≤
                    // 64 and stays still, while (6,6) gives 72 and starts dragging. The move that
                    // crosses the slop does not itself call onMove.
                    if( dx*dx + dy*dy > mSlop*mSlop ) {
                        handler.removeCallbacks( longPress );
                        dragging = true;

                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks( longPress );
                listener.onCancel();
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks( longPress );
                listener.onUp();

                break;
        }

        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }
}
