/*
 * Ignores configuration changes and low-memory calls. On a trim at level 20 it enters and leaves
 * the monitor of the owner's lock with nothing inside, so it only waits for any current holder of
 * that lock to release it.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

public final class MemoryTrimListener implements ComponentCallbacks2 {
    public final MemoryManager owner;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public final void onLowMemory() {}

    @Override
    public final void onTrimMemory(int level) {
        if (level == 20) {
            MemoryManager mem = this.owner;
            MemoryLock lock = (MemoryLock) mem.lock;
            synchronized (lock) {
            }
        }
    }

    public MemoryTrimListener(MemoryManager owner) {
        this.owner = owner;
    }
}
