package unnamed;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executor;

/**
 * Shared executors held as static constants.
 */
public final class Executors2 {
    /**
     * Default {@link Executor}.
     */
    @RecentlyNonNull
    public static final Executor defaultExecutor = new DefaultTaskExecutor();

    /**
     * A second executor, separate from defaultExecutor.
     */
    public static final Executor secondaryExecutor = new SecondaryTaskExecutor();
};
