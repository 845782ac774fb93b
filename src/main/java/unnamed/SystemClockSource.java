/*
 * Clock implementation that forwards each call to System or SystemClock, shared through INSTANCE.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.gms.common.util.Clock;

public class SystemClockSource implements Clock {
    public static final SystemClockSource INSTANCE = new SystemClockSource();

    public final long currentTimeMillis() {
        // Wall-clock time can jump when the user or network changes the time; elapsedRealtime
        // keeps counting steadily, including through deep sleep.
        return System.currentTimeMillis();
    }

    public final long elapsedRealtime() { return SystemClock.elapsedRealtime(); }

    public final long nanoTime() { return System.nanoTime(); }

    public final long currentThreadTimeMillis() { return SystemClock.currentThreadTimeMillis(); }
}
