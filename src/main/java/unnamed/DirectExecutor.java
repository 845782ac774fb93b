package unnamed;

import java.util.concurrent.Executor;

/** An {@link Executor} that immediately executes the runnable on the calling thread. */
public final class DirectExecutor implements Executor {
  public static final Executor INSTANCE = new DirectExecutor();

  @Override
  public final void execute(Runnable runnable) {
    // Runs synchronously, and any exception propagates to the caller of execute.
    runnable.run();
  }
};
