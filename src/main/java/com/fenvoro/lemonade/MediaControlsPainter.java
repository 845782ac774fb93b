/*
 * Supplies the icon bitmaps and a gesture tutorial image for media controls that are drawn from
 * native code through the private callback methods. All instances share one set of decoded icons:
 * the constructor and finalize keep a count under the class lock, the first instance decodes the
 * set and the last one to be finalized drops it. The tutorial image belongs to each instance and
 * is drawn again only when a different canvas size is asked for.
 */
package com.fenvoro.lemonade;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.fenvoro.puffinTV.CloudApps.R;

public class MediaControlsPainter {
    /**
     * Icon set shared by every instance; it is decoded when the count goes from zero to one and
     * set to null when it returns to zero.
     */
    public static IconBitmaps sharedIcons;
    /**
     * Number of live instances; it is changed only inside blocks synchronized on the class, so two
     * instances built at once cannot both decode the icons.
     */
    public static int refCount;
    /**
     * Tutorial image cached for the last requested canvas size; it stays null until the first
     * request.
     */
    public Bitmap tutorialBitmap;
    public Context context;

    public static class IconBitmaps {
        public Bitmap playBitmap;
        public Bitmap pauseBitmap;
        public Bitmap muteOnBitmap;
        public Bitmap muteOffBitmap;
        public Bitmap fullscreenBitmap;
        public Bitmap exitFullscreenBitmap;

        /**
         * Decodes six drawables once for each set, so the icon getters only hand out references
         * and never decode.
         */
        public IconBitmaps(Context context) {
            Resources res = context.getResources();
            playBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_player_play);
            pauseBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_player_pause);
            muteOnBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_player_mute_on);
            muteOffBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_player_mute_off);
            fullscreenBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_player_fullscreen);
            exitFullscreenBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_player_exit);
        }
    }

    /**
     * Called from native code.
     */
    private static MediaControlsPainter createNativeCallback() {
        return new MediaControlsPainter();
    }

    public MediaControlsPainter() {
        context = LemonUtilities.appContext;
        synchronized (MediaControlsPainter.class) {
            // The post-increment compares the old count, so only the instance that raises the
            // count from zero builds the icon set.
            if (refCount++ == 0) {
                sharedIcons = new IconBitmaps(context);
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        synchronized (MediaControlsPainter.class) {
            // The pre-decrement compares the new count, so the reference is dropped only when the
            // last counted instance is finalized.
            if (--refCount == 0) {
                sharedIcons = null;
            }
        }
        super.finalize();
    }

    /**
     * Called from native code.
     */
    private Bitmap getPlayBitmapNativeCallback() {
        // Returns the shared icon without copying it; this and the other icon getters depend on
        // sharedIcons being set while an instance is alive.
        return sharedIcons.playBitmap;
    }

    /**
     * Called from native code.
     */
    private Bitmap getPauseBitmapNativeCallback() {
        return sharedIcons.pauseBitmap;
    }

    /**
     * Called from native code.
     */
    private Bitmap getMuteOnBitmapNativeCallback() {
        return sharedIcons.muteOnBitmap;
    }

    /**
     * Called from native code.
     */
    private Bitmap getMuteOffBitmapNativeCallback() {
        return sharedIcons.muteOffBitmap;
    }

    /**
     * Called from native code.
     */
    private Bitmap getFullscreenBitmapNativeCallback() {
        return sharedIcons.fullscreenBitmap;
    }

    /**
     * Called from native code.
     */
    private Bitmap getExitFullscreenBitmapNativeCallback() {
        return sharedIcons.exitFullscreenBitmap;
    }

    private Bitmap getGestureTutorialBitmapNativeCallback(
            int canvasWidth, int canvasHeight) {
        // The cache is rebuilt when there is none yet or when either dimension differs from the
        // request, so a resize redraws everything on a fresh bitmap.
        if (tutorialBitmap == null
                || tutorialBitmap.getWidth() != canvasWidth
                || tutorialBitmap.getHeight() != canvasHeight) {

            Resources res = context.getResources();
            tutorialBitmap = Bitmap.createBitmap(
                    canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(tutorialBitmap);

            // Draw the seek tutorial icon centered
            Bitmap tutorialSeekIcon = BitmapFactory.decodeResource(res, R.drawable.player_tutorial_seek);
            // Top edge that centers the icon vertically; for a 1920 by 1080 canvas and a 200 by
            // 100 icon the icon goes to (860, 490).
            int baseLine = (canvasHeight - tutorialSeekIcon.getHeight()) / 2;
            canvas.drawBitmap(
                    tutorialSeekIcon,
                    (canvasWidth - tutorialSeekIcon.getWidth()) / 2,
                    baseLine, null);

            // Draw text
            Paint paint = new Paint();
            paint.setColor(0xFFFFFFFF);
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            DisplayMetrics metrics = res.getDisplayMetrics();
            // 16 scaled pixels, so the text follows the user's font size setting as well as screen
            // density.
            paint.setTextSize(16.0f * metrics.scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);

            // With center alignment x is the middle of the text; its baseline sits 40 pixels below
            // the icon's top edge, 530 in the example above.
            canvas.drawText(res.getString(R.string.gesture_tutorial_seek),
                    canvasWidth / 2, baseLine + 40, paint);
        }

        return tutorialBitmap;
    }
}
