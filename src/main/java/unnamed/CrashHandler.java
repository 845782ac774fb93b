/*
 * Handles uncaught exceptions by printing the throwable's stack trace to standard error, then
 * passing the same thread and throwable on to LemonUtilities.uncaughtExceptionHandler.
 */
package unnamed;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;

import java.util.ArrayList;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
        ArrayList<ProxySetting> proxyCache = LemonUtilities.proxyCache;
        LemonUtilities.uncaughtExceptionHandler.uncaughtException(thread, throwable);
    }
}
