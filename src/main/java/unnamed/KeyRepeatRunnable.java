package unnamed;

import android.os.SystemClock;

/**
 * Moves the cursor (or, in scroll control, drags the page) while D-pad keys are held. The speed
 * starts at normalSpeed pixels a second and grows by acceleratedSpeed a second up to fastSpeed;
 * accumX/accumY hold how long each axis has been moving.
 */
public class KeyRepeatRunnable implements Runnable {
    public static final long INTERVAL_MS = 50L;
    public final TvController controller;
    public long lastRunTime;

    public KeyRepeatRunnable(TvController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        TvController c = this.controller;
        int bits = c.pressedKeyBits;
        if (bits == 0) {
            c.keyRepeatPosted = false;
            if (c.isScrollControl()) {
                c.endMouseClick();
            }
            return;
        }
        long now = SystemClock.uptimeMillis();
        float dt = c.keyRepeatPosted ? Math.min(now - this.lastRunTime, 4 * INTERVAL_MS) / 1000f : INTERVAL_MS / 1000f;
        this.lastRunTime = now;
        int dirX = ((bits & 4) != 0 ? 1 : 0) - ((bits & 2) != 0 ? 1 : 0);
        int dirY = ((bits & 8) != 0 ? 1 : 0) - ((bits & 1) != 0 ? 1 : 0);
        c.accumX = dirX != 0 ? c.accumX + dt : 0f;
        c.accumY = dirY != 0 ? c.accumY + dt : 0f;
        if (c.isScrollControl()) {
            // The page is dragged against the key: Down moves the touch up, so the page scrolls down.
            if (!c.mouseActive) {
                c.beginMouseDown();
            }
            c.moveCursor(dirX, dirY);
            c.moveMouseDrag();
        } else {
            float speedX = Math.min(c.normalSpeed + c.acceleratedSpeed * c.accumX, c.fastSpeed);
            float speedY = Math.min(c.normalSpeed + c.acceleratedSpeed * c.accumY, c.fastSpeed);
            c.moveMouseCursor(dirX * speedX * dt, dirY * speedY * dt);
        }
        c.keyRepeatPosted = true;
        c.handler.postDelayed(this, INTERVAL_MS);
    }
}
