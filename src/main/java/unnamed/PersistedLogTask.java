package unnamed;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public final class PersistedLogTask implements Runnable {
  public final LogSink owner;
  public final int level;
  public final String message;
  public final Object firstArg;
  public final Object secondArg;
  public final Object thirdArg;

  public PersistedLogTask(
      LogSink sink,
      int level,
      String message,
      Object firstArg,
      Object secondArg,
      Object thirdArg) {
    this.owner = sink;
    this.level = level;
    this.message = message;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
    this.thirdArg = thirdArg;
  }

  @Override
  public void run() {
    PersistedConfig persistedConfig = owner.host.getConfig();
    if (!persistedConfig.isInitialized()) {
      owner.logMessage(Log.ERROR, "Persisted config not initialized. Not logging error/warn");
      return;
    }

    if (owner.prefix == '\u0000') {
      ProcessInfoStore processInfo = owner.host.processInfo;
      if (processInfo.isMainProcess == null) {
        synchronized (processInfo) {
          if (processInfo.isMainProcess == null) {
            ApplicationInfo applicationInfo = processInfo.host.context.getApplicationInfo();
            String myProcessName = ProcessUtils.getCurrentProcessName();
            if (applicationInfo != null) {
              String processName = applicationInfo.processName;
              processInfo.isMainProcess = processName != null && processName.equals(myProcessName);
            }
            if (processInfo.isMainProcess == null) {
              processInfo.isMainProcess = true;
              processInfo.getLogger().logger.warn("My process not in the list of running processes");
            }
          }
        }
      }
      if (processInfo.isMainProcess) {
        owner.prefix = 'C';
      } else {
        owner.prefix = 'c';
      }
    }

    if (owner.sequence < 0) {
      owner.host.processInfo.refresh();
      owner.sequence = 13001L;
    }

    String levelStr = "01VDIWEA?".substring(level, level + 1);
    char processNameChar = owner.prefix;
    long num = owner.sequence;
    String formattedMessage = LogSink.format(
        true,
        message,
        firstArg,
        secondArg,
        thirdArg);
    String encodedMsg = new StringBuilder(String.valueOf(formattedMessage).length() + 23)
        .append("2").append(levelStr).append(processNameChar).append(num).append(":")
        .append(formattedMessage).toString();

    // Limit length of the message.
    if (encodedMsg.length() > MAX_LOG_STRING) {
      encodedMsg = encodedMsg.substring(0, MAX_LOG_STRING);
    }

    ErrorLogStore errorLogStore = persistedConfig.errorLogStore;
    errorLogStore.owner.ensureReady();
    if (errorLogStore.owner.getPrefs().getLong(errorLogStore.markerKey, 0) == 0) {
      errorLogStore.initializeMarker();
    }

    String message = encodedMsg == null ? "" : encodedMsg;

    long count = errorLogStore.owner.getPrefs().getLong(errorLogStore.countKey, 0);
    if (count <= 0) {
      // Store first error.
      SharedPreferences.Editor editor = errorLogStore.owner.getPrefs().edit();
      editor.putString(errorLogStore.messageKey, message);
      editor.putLong(errorLogStore.countKey, 1);
      editor.apply();
      return;
    }

    long current = errorLogStore.owner.getComponents().getRandom().nextLong() & Long.MAX_VALUE;
    long next = count + 1;

    // Randomly replace old errors.
    boolean replaceOld = current < Long.MAX_VALUE / next;

    SharedPreferences.Editor editor = errorLogStore.owner.getPrefs().edit();
    if (replaceOld) {
      editor.putString(errorLogStore.messageKey, message);
    }
    editor.putLong(errorLogStore.countKey, next);
    editor.apply();
  }

  private static final int MAX_LOG_STRING = 1024;
}
