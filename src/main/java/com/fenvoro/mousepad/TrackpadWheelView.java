/*
 * Makes an image view act as a scroll wheel that sends mouse wheel events to the current page at
 * the cursor tip's position. Touch coordinates are scaled down by ten and collected into a delta.
 * The delta is flushed as a wheel event after 100 ms or when the finger reverses direction, with
 * separate action codes for press, update and release. Each move swaps between two tiled bitmaps
 * so the wheel appears to turn. Touches with more than one finger are ignored.
 */
package com.fenvoro.mousepad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.Objects;

import unnamed.BrowsingTvView;
import unnamed.CacheHolder;
import unnamed.PuffinMouseCursorPad;
import unnamed.PuffinMouseCursorPad.Callback2;
import unnamed.PuffinMouseCursorPad.WheelCallback;
import unnamed.TabManager;

public class TrackpadWheelView extends ImageView {
    public float startX;
    public float startY;
    public float lastX;
    public float lastY;
    public float deltaX;
    public float deltaY;
    public long startTime;
    public WheelListener listener;
    public BitmapDrawable wheelDrawable;
    public BitmapDrawable reversedDrawable;
    /**
     * Chooses the reversed bitmap when true; flipped on every move.
     */
    public boolean phase;

    public static class WheelListener {
    }

    /**
     * Each drawable is turned into a bitmap tiled both ways; if a resource yields null, its field
     * stays null and onDraw draws nothing in that phase.
     */
    public TrackpadWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        int ss = CacheHolder.NONE;
        Drawable wheel = resources.getDrawable(R.drawable.mouse_pad_wheel, null);
        if (wheel != null) {
            Bitmap bitmap = LemonUtilities.drawableToBitmap(wheel);
            wheelDrawable = new BitmapDrawable(getResources(), bitmap);
            wheelDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        wheel = getResources().getDrawable(R.drawable.mouse_pad_wheel_rev, null);
        if (wheel != null) {
            Bitmap bitmap = LemonUtilities.drawableToBitmap(wheel);
            reversedDrawable = new BitmapDrawable(getResources(), bitmap);
            reversedDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }

    /**
     * Sends the stored deltaX and deltaY with the given action; does nothing without a listener or
     * a current page.
     */
    public void sendWheelEvent(int action) {
        WheelListener listener = this.listener;
        if (listener != null) {
            float dx = deltaX;
            float dy = deltaY;
            PuffinMouseCursorPad pad = ((WheelCallback) listener).cursorPad;
            String tag = PuffinMouseCursorPad.TAG;
            // screen x/y and view x/y of the cursor tip
            int[] coords = new int[4];
            int padding = pad.getResources().getDimensionPixelSize(R.dimen.mouse_cursor_padding);
            int[] location = new int[2];
            pad.mouseCursorImage.getLocationOnScreen(location);
            // Screen position adds the cursor padding to the image's on-screen corner; an image at
            // (300,200) with padding 4 gives (304,204).
            coords[0] = location[0] + padding;
            coords[1] = location[1] + padding;
            float x = pad.mouseCursorImage.getX();
            // View position adds the cursor container's and the image's positions, then the
            // padding.
            coords[2] = (int) (pad.mouseCursor.getX() + x) + padding;
            float y = pad.mouseCursorImage.getY();
            coords[3] = (int) (pad.mouseCursor.getY() + y) + padding;
            Callback2 callback = pad.callback;
            int screenX = coords[0];
            int screenY = coords[1];
            int viewX = coords[2];
            int viewY = coords[3];
            // Throws if the pad's callback is null, and the cast throws if it is not a
            // BrowsingTvView.
            Objects.requireNonNull((BrowsingTvView) callback);
            PuffinPage page = TabManager.instance.getCurrentPage();
            if (page != null) {
                page.sendMouseWheel(action, screenX, screenY, viewX, viewY, dx, dy, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        BitmapDrawable b = phase ? reversedDrawable : wheelDrawable;
        if (b != null) {
            b.setBounds(canvas.getClipBounds());
            b.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns before lastX and lastY are updated, so multi-finger events leave all state
        // unchanged.
        if (event.getPointerCount() > 1) return true;

        // A 50 px finger move becomes a delta of 5.
        float x = event.getX() / 10;
        float y = event.getY() / 10;
        long eventTime = event.getEventTime();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                startTime = eventTime;
                deltaX = 0;
                deltaY = 0;
                sendWheelEvent(8);
                break;
            case MotionEvent.ACTION_MOVE:
                // Start minus current, so moving up or left gives a positive delta.
                float dx = startX - x;
                float dy = startY - y;

                // The offset from the start shrinking below the stored delta means the finger has
                // turned back.
                boolean xfail = Math.abs(dx) < Math.abs(deltaX);
                boolean yfail = Math.abs(dy) < Math.abs(deltaY);
                // Start y 50, y 45 at 30 ms gives deltaY 5; y 47 at 60 ms gives 3 < 5, so 5 is
                // sent, deltaY becomes 45 − 47 = −2, and the new start is 45.
                if (eventTime - startTime > 100 || xfail || yfail) {
                    sendWheelEvent(9);
                    deltaX = lastX - x;
                    deltaY = lastY - y;
                    startX = lastX;
                    startY = lastY;
                    startTime = eventTime;
                } else {
                    deltaX = dx;
                    deltaY = dy;
                }
                phase = !phase;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The delta gathered since the last update goes out with the release action.
                sendWheelEvent(10);
                break;
        }

        lastX = x;
        lastY = y;
        return true;
    }
}
