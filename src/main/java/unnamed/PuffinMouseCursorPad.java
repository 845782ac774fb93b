/*
 * Floating on-screen mouse: inflates a pad with a draggable title bar, close button, trackpad,
 * wheel and a cursor view the user drags directly. Each send method reads the cursor's coordinates
 * through getCursorScreenBounds and passes them with a numeric action code to TabManager's current
 * PuffinPage, doing nothing when there is no page. The cursor listener keeps gesture state in
 * three flags: onDown sets it, onMove and the long-press ripple's end update it, and onUp picks
 * the action and resets it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.mousepad.MouseMovableView;
import com.fenvoro.mousepad.TrackpadView;
import com.fenvoro.mousepad.TrackpadWheelView;
import com.fenvoro.puffinTV.CloudApps.R;

public class PuffinMouseCursorPad extends FrameLayout {
    public static final String TAG = PuffinMouseCursorPad.class.getCanonicalName();
    public ImageView closeButton;
    public MouseMovableView titleBar;
    public TrackpadView trackPad;
    public TrackpadWheelView trackPadWheel;
    public MouseMovableView mouseCursor;
    public FrameLayout mousePadView;
    public View mousePad;
    /**
     * Origin of whatever is being dragged, taken from its left/top on onDown; the title bar and
     * cursor listeners share it, and each onMove adds its x, y to it.
     */
    public float startX, startY;
    public ImageView mouseCursorImage;
    public Callback2 callback;

    /**
     * Cursor gesture state. The pressed flag is set while the finger is down and the dragging flag
     * from the first move. rightClickPending is set once a long press is held still until the
     * ripple ends. onUp clears all three.
     */
    public boolean cursorPressed;
    public boolean cursorDragging;
    public boolean rightClickPending;

    /**
     * Ripple shown while a long press is held; rippleAnimation is cleared whenever the ripple is
     * cancelled or arms a right click.
     */
    public MouseArcView rippleView;
    public SizeAnimation rippleAnimation;

    public PuffinMouseCursorPad(Context context, boolean expanded, Callback2 callback) {
        super(context);

        this.callback = callback;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.mouse_pad_view, this);

        mousePadView = (FrameLayout) findViewById(R.id.mouse_pad_view);
        closeButton = (ImageView) findViewById(R.id.mouse_pad_close);
        titleBar = (MouseMovableView) findViewById(R.id.mouse_pad_title_bar);
        trackPad = (TrackpadView) findViewById(R.id.track_pad);
        trackPadWheel = (TrackpadWheelView) findViewById(R.id.track_pad_wheel);
        mouseCursor = (MouseMovableView) findViewById(R.id.mouse_cursor);
        mousePad = findViewById(R.id.mouse_pad);
        mouseCursorImage = (ImageView) findViewById(R.id.mouse_cursor_img);
        // expanded decides whether the pad body starts shown; GONE also takes it out of layout.
        mousePad.setVisibility(expanded ? VISIBLE : GONE);

        // Closing casts callback to BrowsingTvView, as do all send methods, so the callback passed
        // in must be one.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BrowsingTvView) callback).removeMousePad();
            }
        });

        titleBar.listener = new MouseMovableView.MovableListener() {
            @Override
            public void onDown() {
                startX = mousePad.getLeft();
                startY = mousePad.getTop();
            }

            @Override
            public void onMove(float x, float y) {
                x += startX;
                y += startY;
                // placeView keeps the pad's margins between 4 dp and 4 dp plus this view's size on
                // each axis.
                int margin = (int) (LemonUtilities.dpToPx(4));
                placeView(mousePad, x, y, margin);
            }
        };

        mouseCursor.listener = new MouseMovableView.MovableListener() {
            @Override
            public void onDown() {
                cursorPressed = true;
                startX = mouseCursor.getLeft();
                startY = mouseCursor.getTop();
            }

            @Override
            public void onUp() {
                if (rippleAnimation != null) {
                    Animation running = rippleAnimation;
                    // Clearing the field before cancel() makes onAnimationEnd's identity check
                    // fail for this animation, so a cancelled ripple can never arm
                    // rightClickPending.
                    rippleAnimation = null;
                    running.cancel();
                    mousePadView.removeView(rippleView);
                }

                mouseCursorImage.setImageResource(R.drawable.icon_cursor_default);

                // Release outcome: held still after arming sends sendScroll, armed then dragged
                // sends sendRightClick, a plain tap sends sendLeftButtonDown, and a plain drag
                // sends nothing more because onMove already sent each move.
                if (!cursorDragging && rightClickPending) {
                    sendScroll();
                } else if (rightClickPending) {
                    sendRightClick(PuffinMouseCursorPad.this);
                } else if (!cursorDragging) {
                    sendLeftButtonDown();
                }

                cursorPressed = false;
                cursorDragging = false;
                rightClickPending = false;
                rippleView = null;
            }

            @Override
            public void onCancel() {
                // A cancelled press or hold sends nothing; a cancelled armed drag is still ended.
                if (!cursorDragging) {
                    // With dragging forced true and nothing pending, onUp takes none of its send
                    // branches; an armed drag keeps its flags and so still gets sendRightClick.
                    rightClickPending = false;
                    cursorDragging = true;
                }
                onUp();
            }

            @Override
            public void onLongPress() {
                startClickAnimation(PuffinMouseCursorPad.this);
                rippleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mousePadView.removeView(rippleView);

                        // Held without moving until the animation finished
                        if (animation == rippleAnimation && cursorPressed && !cursorDragging) {
                            // The cursor shows the right-click icon; the next move or release then
                            // acts on rightClickPending.
                            mouseCursorImage.setImageResource(R.drawable.icon_cursor_right_click);
                            rightClickPending = true;
                            rippleAnimation = null;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            @Override
            public void onMove(float x, float y) {
                // Any move cancels a running ripple, so a long press that moves before the 800 ms
                // end never arms.
                if (rippleAnimation != null) {
                    Animation running = rippleAnimation;
                    rippleAnimation = null;
                    running.cancel();
                }

                x += startX;
                y += startY;
                moveCursor(x, y);

                // The first move after arming sends sendLeftClick and shows the drag icon; later
                // armed moves send sendDragMove; unarmed moves send sendMouseMove.
                if (rightClickPending && !cursorDragging) {
                    mouseCursorImage.setImageResource(R.drawable.icon_cursor_drag);
                    sendLeftClick(PuffinMouseCursorPad.this);
                } else if (rightClickPending) {
                    sendDragMove(PuffinMouseCursorPad.this);
                } else {
                    sendMouseMove();
                }

                // Set after the branch above, so that branch can still tell the first move from
                // later ones.
                cursorDragging = true;
            }
        };

        // The trackpad and wheel listeners keep a reference to this pad.
        trackPad.listener = new TrackpadTouchListener(this);
        trackPadWheel.listener = new WheelCallback(this);
    }

    /**
     * Sends action code 4 to the current page with the cursor's screen and view coordinates, both
     * including the cursor padding.
     */
    public static void sendRightClick(PuffinMouseCursorPad pad) {
        int[] ints = new int[4];
        pad.getCursorScreenBounds(ints);
        Callback2 callback2 = pad.callback;
        int screenX = ints[0];
        int screenY = ints[1];
        int viewX = ints[2];
        int viewY = ints[3];
        BrowsingTvView browsingView = (BrowsingTvView) callback2;
        PuffinPage page = TabManager.instance.getCurrentPage();
        if (page != null) {
            page.dispatchMouseAction(4, screenX, screenY, viewX, viewY, 0);
        }

    }

    /**
     * Sends action code 3 at the cursor; onMove sends it once, when an armed long press starts
     * moving.
     */
    public static void sendLeftClick(PuffinMouseCursorPad pad) {
        int[] ints = new int[4];
        pad.getCursorScreenBounds(ints);
        Callback2 callback2 = pad.callback;
        int screenX = ints[0];
        int screenY = ints[1];
        int viewX = ints[2];
        int viewY = ints[3];
        BrowsingTvView browsingView = (BrowsingTvView) callback2;
        PuffinPage page = TabManager.instance.getCurrentPage();
        if (page != null) {
            page.dispatchMouseAction(3, screenX, screenY, viewX, viewY, 0);
        }
    }

    /**
     * Sends action code 5 at the cursor for each move of an armed drag after the first.
     */
    public static void sendDragMove(PuffinMouseCursorPad pad) {
        int[] ints = new int[4];
        pad.getCursorScreenBounds(ints);
        Callback2 callback2 = pad.callback;
        int screenX = ints[0];
        int screenY = ints[1];
        int viewX = ints[2];
        int viewY = ints[3];
        BrowsingTvView browsingView = (BrowsingTvView) callback2;
        PuffinPage page = TabManager.instance.getCurrentPage();
        if (page != null) {
            page.dispatchMouseAction(5, screenX, screenY, viewX, viewY, 0);
        }
    }

    /**
     * Adds a ripple view centered on the cursor and starts an 800 ms SizeAnimation on it, storing
     * both on the pad for the cursor listener.
     */
    public static void startClickAnimation(PuffinMouseCursorPad pad) {
        int size = LemonUtilities.getDimensionPx(R.dimen.mouse_animation_size);
        int strokeSize = LemonUtilities.getDimensionPx(R.dimen.mouse_animation_stroke_size);
        pad.rippleView = new MouseArcView(pad.getContext(), size, size);
        // The ripple box is the arc size plus the stroke, e.g. 40 + 4 = 44 px; on a 48 px cursor
        // the centering offsets it (48 - 44) / 2 = 2 px from the cursor's margin.
        int rippleSize = size + strokeSize;
        FrameLayout.LayoutParams rippleParams = new FrameLayout.LayoutParams(rippleSize, rippleSize);
        FrameLayout.LayoutParams cursorParams = (FrameLayout.LayoutParams) pad.mouseCursor.getLayoutParams();
        int leftMargin = cursorParams.leftMargin;
        // Center the ripple on the cursor
        rippleParams.leftMargin = leftMargin + (pad.mouseCursor.getWidth() - size - strokeSize) / 2;
        int topMargin = cursorParams.topMargin;
        rippleParams.topMargin = topMargin + (pad.mouseCursor.getHeight() - size - strokeSize) / 2;
        pad.mousePadView.addView(pad.rippleView, rippleParams);
        pad.rippleAnimation = new SizeAnimation(pad.rippleView, 360);
        pad.rippleAnimation.setDuration(800L);
        pad.rippleView.startAnimation(pad.rippleAnimation);
    }

    /**
     * Fills ints[0..1] with the cursor image's on-screen position and ints[2..3] with the image's
     * x/y plus the cursor view's x/y, each plus the cursor padding; e.g. screen position (100,
     * 200) with padding 6 gives (106, 206).
     */
    public final void getCursorScreenBounds(int[] ints) {
        int padding = getResources().getDimensionPixelSize(R.dimen.mouse_cursor_padding);
        int[] offset = new int[2];
        mouseCursorImage.getLocationOnScreen(offset);
        ints[0] = offset[0] + padding;
        ints[1] = offset[1] + padding;
        ints[2] = (int) (mouseCursorImage.getX() + mouseCursor.getX()) + padding;
        ints[3] = (int) (mouseCursorImage.getY() + mouseCursor.getY()) + padding;
    }

    public void moveCursor(float x, float y) {
        int padding = getMouseCursorPadding();
        // Passing -padding lets the cursor's margins go down to -padding, so it may sit that many
        // px past this view's left and top edges.
        placeView(mouseCursor, x, y, -padding);
    }

    public final void placeView(View v, float x, float y, int margin) {
        FrameLayout.LayoutParams p = (LayoutParams) v.getLayoutParams();
        p.leftMargin = (int) x;
        p.topMargin = (int) y;
        // Negative right and bottom margins equal to this view's size keep FrameLayout from
        // shrinking the child as its left/top margins grow.
        p.rightMargin = -getWidth();
        p.bottomMargin = -getHeight();

        // Each margin is clamped to [margin, margin + this view's size]; e.g. margin 8 and width
        // 1000 turn x = -20 into 8 and x = 1500 into 1008.
        if (p.leftMargin < margin) {
            p.leftMargin = margin;
        } else if (p.leftMargin > margin + getWidth()) {
            p.leftMargin = margin + getWidth();
        }

        if (p.topMargin < margin) {
            p.topMargin = margin;
        } else if (p.topMargin > margin + getHeight()) {
            p.topMargin = margin + getHeight();
        }

        v.setLayoutParams(p);
    }

    public int getMouseCursorPadding() {
        return getResources().getDimensionPixelSize(R.dimen.mouse_cursor_padding);
    }

    /**
     * Returns the rectangle of the mouse cursor, relative to the
     * top-left corner (0, 0) of this view.
     */
    public Rect getMouseCursorRect() {
        // Reads layout margins, so the rect follows the last placeView call even before the next
        // layout pass, while width and height come from the last layout.
        LayoutParams params = (LayoutParams) mouseCursor.getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        int right = left + mouseCursor.getWidth();
        int bottom = top + mouseCursor.getHeight();

        return new Rect(left, top, right, bottom);
    }

    public int getMouseImageHeight() {
        return mouseCursorImage.getDrawable().getIntrinsicHeight();
    }

    public Rect getMouseMoveScreenRect() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    /**
     * Sends action code 1 at the cursor; onUp sends it for a plain tap.
     */
    public void sendLeftButtonDown() {
        int[] ints = new int[4];
        getCursorScreenBounds(ints);
        Callback2 callback2 = callback;
        int screenX = ints[0];
        int screenY = ints[1];
        int viewX = ints[2];
        int viewY = ints[3];
        BrowsingTvView browsingView = (BrowsingTvView) callback2;
        PuffinPage page = TabManager.instance.getCurrentPage();
        if (page != null) {
            page.dispatchMouseAction(1, screenX, screenY, viewX, viewY, 0);
        }
    }

    /**
     * Sends action code 6 at the cursor for each unarmed cursor move.
     */
    public void sendMouseMove() {
        int[] ints = new int[4];
        getCursorScreenBounds(ints);
        Callback2 callback2 = callback;
        int screenX = ints[0];
        int screenY = ints[1];
        int viewX = ints[2];
        int viewY = ints[3];
        BrowsingTvView browsingView = (BrowsingTvView) callback2;
        PuffinPage page = TabManager.instance.getCurrentPage();
        if (page != null) {
            page.dispatchMouseAction(6, screenX, screenY, viewX, viewY, 0);
        }
    }

    /**
     * Sends action code 7 at the cursor, on a still release after arming and on a two-finger tap.
     */
    public void sendScroll() {
        int[] ints = new int[4];
        getCursorScreenBounds(ints);
        Callback2 callback2 = callback;
        int screenX = ints[0];
        int screenY = ints[1];
        int viewX = ints[2];
        int viewY = ints[3];
        BrowsingTvView browsingView = (BrowsingTvView) callback2;
        PuffinPage page = TabManager.instance.getCurrentPage();
        if (page != null) {
            page.dispatchMouseAction(7, screenX, screenY, viewX, viewY, 0);
        }
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        // Hover move, enter and exit events from pointer sources are consumed here; everything
        // else gets the default handling.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            switch (event.getAction()) {
                case 7: // MotionEvent.ACTION_HOVER_MOVE
                case 9: // MotionEvent.ACTION_HOVER_ENTER
                case 10: // MotionEvent.ACTION_HOVER_EXIT
                    return true; // Consume event
            }
        }
        return super.onGenericMotionEvent(event);
    }

    public void setMousePadScrolling(boolean isScrollingMode) {
        if (isScrollingMode) {
            mouseCursorImage.setImageResource(R.drawable.icon_cursor_pan);
        } else {
            mouseCursorImage.setImageResource(R.drawable.icon_cursor_default);
        }
    }

    /** A two-finger tap on the trackpad opens the page's context menu at the cursor. */
    public void onTwoFingerTap() {
        sendScroll();
    }

    public static class WheelCallback extends TrackpadWheelView.WheelListener {
        public final PuffinMouseCursorPad cursorPad;

        public WheelCallback(PuffinMouseCursorPad cursorPad) {
            this.cursorPad = cursorPad;
        }
    }

    /**
     * Empty type; the pad casts every callback to BrowsingTvView before use.
     */
    public interface Callback2 {

    }
}
