package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;

/**
 * The crash recorder that the native engine's crash reporter stands for. Once started, an uncaught
 * exception is written as a dump under files/crash_dumps before the previous handler runs; on the
 * next start LemonActivity sees the pending dump and sends the report, which hands each dump to
 * the log and removes it.
 */
public class CrashHandlerBase {
    public static final String TAG = "CrashHandlerBase";

    public static File getDumpDir(Context context) {
        return new File(context.getFilesDir(), "crash_dumps");
    }

    public void start(Context context, String dataDir) {
        final File dumpDir = new File(dataDir, "crash_dumps");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                dumpDir.mkdirs();
                try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dumpDir, System.currentTimeMillis() + ".dmp")))) {
                    throwable.printStackTrace(writer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public boolean hasPendingCrash(Context context) {
        File[] dumps = getDumpDir(context).listFiles();
        return dumps != null && dumps.length > 0;
    }

    public String getCrashCountKey() {
        return "crash_count";
    }

    public void setCrashCount(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(getCrashCountKey(), count).apply();
    }

    public void sendReport(Context context, String email, String logInfo) {
        File[] dumps = getDumpDir(context).listFiles();
        if (dumps == null) {
            return;
        }
        for (File dump : dumps) {
            try {
                Log.w(TAG, "crash report (" + email + ") " + logInfo + "\n" + new String(Files.readAllBytes(dump.toPath())));
            } catch (IOException e) {
                e.printStackTrace();
            }
            dump.delete();
        }
    }

    public void reset(Context context, int count) {
        File[] dumps = getDumpDir(context).listFiles();
        if (dumps != null) {
            for (File dump : dumps) {
                dump.delete();
            }
        }
        setCrashCount(context, count);
    }
}
