package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Usage events and screens, logged locally (there is no analytics host), and shared formatters. */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public static void logEvent(String name, String source) {
        Log.i(TAG, "event " + name + " from " + source);
    }

    public static void logEventValue(String name, String value) {
        Log.i(TAG, "event " + name + " = " + value);
    }

    public static void trackEvent(String name, String source) {
        logEvent(name, source);
    }

    public static void logScreen(String screen, String screenClass) {
        Log.i(TAG, "screen " + screen + " (" + screenClass + ")");
    }

    public static void logScreenView(String screen, String screenClass) {
        logScreen(screen, screenClass);
    }

    /** A byte count as text: "512 B", "1.5 KB", "2.0 MB", "1.1 GB". */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** A time as SQLite's datetime() writes it: "yyyy-MM-dd HH:mm:ss" in UTC. */
    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** URLs that history does not record: none, blank pages and the browser's internal pages. */
    public static boolean isIgnoredUrl(String url) {
        return TextUtils.isEmpty(url) || url.startsWith("about:");
    }
}
