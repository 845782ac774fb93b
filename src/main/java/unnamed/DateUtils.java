package unnamed;

import android.text.TextUtils;

import java.text.DateFormat;
import java.util.Date;

/** Small text helpers: blank checks, times as local date text, and event logging. */
public class DateUtils {
    public static void logEvent(String name, String source) {
        Analytics.logEvent(name, source);
    }

    public static boolean isBlank(String s) {
        return s == null || TextUtils.isEmpty(s.trim());
    }

    /** A time in milliseconds as local date and time text. */
    public static String format(long time) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(time));
    }
}
