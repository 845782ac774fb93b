/*
 * Makes an image view act as a trackpad driving the cursor of a PuffinMouseCursorPad reached
 * through the listener, which must be a TrackpadTouchListener. One finger moves the cursor at
 * three times the finger's distance. Two fingers moving past the dead zone start a scroll that
 * sends a left click once, switches to the drag cursor and then sends drag moves. A short
 * single-finger press that stays in the dead zone sends a left button down on release. A press
 * held for the long-press timeout plays the click animation instead.
 */
package com.fenvoro.mousepad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvoro.puffinTV.CloudApps.R;

import unnamed.AnimationEndListener;
import unnamed.PuffinMouseCursorPad;
import unnamed.TrackpadTouchListener;

public class TrackpadView extends ImageView {
    /**
     * Pixels, measured as straight-line distance from the press point.
     */
    private static final float TRACKPAD_DEAD_ZONE = 10;
    /**
     * Milliseconds from press to release; a single-finger press held at least this long sends no
     * left button down.
     */
    private static final long LONG_PRESS_THRESHOLD_FOR_CLICK = 1500;

    private static final int GESTURE_MODE_NONE = 0;
    private static final int GESTURE_MODE_SCROLL = 1;
    private static final int GESTURE_MODE_POINTER_MOVE = 2;

    public TrackpadListener listener;
    public float downX;
    public float downY;
    public long downTime;
    public float lastX;
    public float lastY;
    public boolean multiTouch;
    public int pointCount;
    public int mode = GESTURE_MODE_NONE;
    /**
     * Cleared when a second finger appears; the first scroll move sets it again, so the drag
     * cursor and left click happen once per two-finger gesture.
     */
    public boolean cursorDefault = true;

    public static class TrackpadListener {
    }

    public TrackpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Handler mHandler = new Handler();

    /**
     * Runs after the long-press timeout unless a move beyond the dead zone, a release or a cancel
     * removes it first.
     */
    public Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            //perform long click action
            TrackpadTouchListener li = (TrackpadTouchListener) listener;
            li.pressed = false;
            PuffinMouseCursorPad.startClickAnimation(li.cursorPad);
            li.cursorPad.rippleAnimation.setAnimationListener(new AnimationEndListener(li));
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Runs before the switch, so a move that brings a second finger is already treated as
        // multi-touch in the same pass.
        if (event.getPointerCount() > 1 && !multiTouch) {
            multiTouch = true;
            cursorDefault = false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mode = 0;
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                lastY = downY;
                // Start time for the tap threshold checked on release.
                downTime = event.getEventTime();
                multiTouch = false;
                mHandler.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                pointCount = event.getPointerCount();
                lastX = event.getX();
                lastY = event.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                // A press at (0,0) and a move to (6,8) gives exactly 10, which stays inside; (6,9)
                // gives about 10.8 and leaves the dead zone.
                if (Math.sqrt((event.getX() - downX) * (event.getX() - downX) + (event.getY() - downY) * (event.getY() - downY)) > TRACKPAD_DEAD_ZONE) {
                    // With fewer than two pointers left, a multi-touch gesture keeps its mode, so
                    // lifting one finger does not turn a scroll into a pointer move.
                    if (multiTouch) {
                        if (event.getPointerCount() > 1) {
                            mode = GESTURE_MODE_SCROLL;
                        }
                    } else {
                        mode = GESTURE_MODE_POINTER_MOVE;
                    }
                    mHandler.removeCallbacks(mLongPressRunnable);
                }
                // A delta is applied only when the pointer count matches the previous event, so no
                // delta spans a change in the number of fingers.
                if (pointCount == event.getPointerCount()) {
                    if (mode == GESTURE_MODE_POINTER_MOVE) {
                        float dx = event.getX() - lastX;
                        float dy = event.getY() - lastY;
                        TrackpadTouchListener li = (TrackpadTouchListener) listener;
                        Animation rippleAnimation = li.cursorPad.rippleAnimation;
                        // Stops any running click ripple and marks the pad pressed before the
                        // cursor moves.
                        if (rippleAnimation != null) {
                            li.pressed = true;
                            rippleAnimation.cancel();
                        }
                        // the cursor moves three times as far as the finger
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) li.cursorPad.mouseCursor.getLayoutParams();
                        // The new margin is the old margin plus three times the delta; a 5 px
                        // finger move takes leftMargin from 100 to 115.
                        li.cursorPad.moveCursor(dx * 3.0F + layoutParams.leftMargin, dy * 3.0F + layoutParams.topMargin);
                        li.cursorPad.sendMouseMove();
                    } else if (mode == GESTURE_MODE_SCROLL) {
                        if (!cursorDefault) {
                            cursorDefault = true;
                            TrackpadTouchListener li = (TrackpadTouchListener) listener;
                            li.cursorPad.mouseCursorImage.setImageResource(R.drawable.icon_cursor_drag);
                            PuffinMouseCursorPad.sendLeftClick(li.cursorPad);
                        }
                        float dx = event.getX() - lastX;
                        float dy = event.getY() - lastY;
                        TrackpadTouchListener li = (TrackpadTouchListener) listener;
                        Animation rippleAnimation = li.cursorPad.rippleAnimation;
                        if (rippleAnimation != null) {
                            li.pressed = true;
                            rippleAnimation.cancel();
                        }
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) li.cursorPad.mouseCursor.getLayoutParams();
                        li.cursorPad.moveCursor(dx * 3.0F + layoutParams.leftMargin, dy * 3.0F + layoutParams.topMargin);
                        PuffinMouseCursorPad.sendDragMove(li.cursorPad);
                    }
                }
                pointCount = event.getPointerCount();
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongPressRunnable);
                // Any gesture that had two pointers ends as a right click after scrolling,
                // otherwise as a two-finger tap. A cancelled gesture sends no tap or click.
                if (multiTouch) {
                    if (mode == GESTURE_MODE_SCROLL) {
                        TrackpadTouchListener li = (TrackpadTouchListener) listener;
                        li.cursorPad.mouseCursorImage.setImageResource(R.drawable.icon_cursor_default);
                        PuffinMouseCursorPad.sendRightClick(li.cursorPad);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((TrackpadTouchListener) listener).cursorPad.onTwoFingerTap();
                    }
                } else {
                    // A single finger that never left the dead zone and lifted within 1500 ms
                    // counts as a tap; a 2000 ms hold does not, and a cancel sends nothing.
                    if ((mode != GESTURE_MODE_POINTER_MOVE) && (event.getEventTime() - downTime) < LONG_PRESS_THRESHOLD_FOR_CLICK) {
                        TrackpadTouchListener li = (TrackpadTouchListener) listener;
                        if (li.cursorPad.rippleAnimation != null) {
                            li.pressed = true;
                            li.cursorPad.rippleAnimation.cancel();
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            li.cursorPad.sendLeftButtonDown();
                        }
                    }
                }
                break;
        }

        // Runs for every action, including pointer down and up actions that match no case, so the
        // next move compares with the current finger count.
        pointCount = event.getPointerCount();
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
