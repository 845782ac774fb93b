/*
 * Passes each uncaught exception, with the stored thread name, on through calls on the owner; the
 * handler is synchronized, so concurrent reports go through one at a time.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzfc;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
  public final zzfc owner;
  public final String threadName;

  @Override
  public synchronized void uncaughtException(Thread t, Throwable e) {
    owner.zzab().zzgk().zza(threadName, e);
  }

  public UncaughtExceptionLogger(zzfc appContext, String str) {
    this.owner = appContext;
    this.threadName = str;
  }
}
