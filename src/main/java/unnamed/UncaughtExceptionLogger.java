package unnamed;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
  public final AppContext owner;
  public final String threadName;

  /**
   * Synchronized so that failures from several threads are logged one at a time.
   */
  @Override
  public synchronized void uncaughtException(Thread t, Throwable e) {
    owner.getLogger().logger.warn(threadName, e);
  }

  public UncaughtExceptionLogger(AppContext appContext, String str) {
    this.owner = appContext;
    this.threadName = str;
  }
}
