/*
 * Thread factory that builds threads with the default factory, wraps each task in WrappedRunnable
 * and gives every thread the same fixed name.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public NamedThreadFactory(@RecentlyNonNull String str) {
        // A null name fails here at construction, not later when a thread is named.
        Preconditions.checkNotNull(str, "Name must not be null");
        this.threadName = str;
    }

    @Override // java.util.concurrent.ThreadFactory
    @RecentlyNonNull
    public final Thread newThread(@RecentlyNonNull Runnable runnable) {
        Thread newThread = this.defaultFactory.newThread(new WrappedRunnable(runnable));
        newThread.setName(this.threadName);
        return newThread;
    }
}
