/*
 * Holds two shared executors: a default one that posts tasks to the main thread through Play
 * services TaskExecutors, and one that runs them directly on the calling thread.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public final class Executors2 {
    /**
     * Default {@link Executor}.
     */
    @RecentlyNonNull
    public static final Executor defaultExecutor = TaskExecutors.MAIN_THREAD;

    public static final Executor secondaryExecutor = new DirectExecutor();
};
