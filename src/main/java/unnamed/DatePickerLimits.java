package unnamed;

import android.app.AlertDialog;
import android.widget.DatePicker;

/** Applies the page's min/max (milliseconds) to a date picker and shows the given date within them. */
public class DatePickerLimits {
    public static void apply(DatePicker picker, AlertDialog dialog, int year, int month, int day,
            int hour, int minute, long minMillis, long maxMillis) {
        // Limits apply only when they form a range (NaN limits arrive as 0 and 0).
        if (minMillis < maxMillis) {
            picker.setMinDate(minMillis);
            picker.setMaxDate(maxMillis);
        }
        picker.updateDate(year, month, day);
    }
}
