/*
 * Shows native dialogs for web page date, time, date-and-time, month and week inputs, and reports
 * the user's choice back as a single double. Picker types are 8 for date, 9 and 10 for date and
 * time, 11 for month, 12 for time and 13 for week. showFromValue decodes the page's numeric value
 * into calendar fields. showPicker builds the matching dialog and wires its buttons, and each
 * callback class passes the chosen fields to reportSelection, which encodes them back. The shared
 * suppressCallback flag is cleared when a dialog is shown and set once a selection, a clear or a
 * dismissal has been reported, so later callbacks for that dialog are ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Implements the date/time picker for the native web page.
 */
public class DateTimePicker {
    /**
     * Holds the currently shown dialog; showPicker closes an open one before replacing it.
     */
    public AlertDialog dialog;
    public final Context context;
    /**
     * Declared as PickerListener, but every report casts it to PuffinPage.DateTimeListener, so any
     * other implementation fails with ClassCastException.
     */
    public final PickerListener listener;

    /** Suppress client callback when cancelling or selecting a dialog item. */
    public boolean suppressCallback;

    public DateTimePicker(Context context, PickerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Hides the popup dialog.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reports the date/time choice to the web page.
     */
    public void reportSelection(final int pickerType, int year, int month, int day, int hour,
            int minute, int second, int ms, int week) {
        // After a selection, a clear or a dismissal has been reported, further calls do nothing
        // until showPicker resets the flag.
        if (suppressCallback) {
            return;
        }

        suppressCallback = true;

        // For example, year 2024 with zero-based month 2 (March) gives (2024-1970)*12+2 = 650.
        if (pickerType == 11) { // month
            // For month, we make date zero at 1970-01 and increase one for each month.
            ((PuffinPage.DateTimeListener) listener).onValueSet((year - 1970) * 12 + month);
        } else if (pickerType == 13) { // week
            ((PuffinPage.DateTimeListener) listener).onValueSet(WeekPicker.calendarForWeek(year, week).getTimeInMillis());
        } else if (pickerType == 12) { // time
            // Milliseconds since midnight: 13:05:30.250 gives 46,800,000 + 300,000 + 30,000 + 250
            // = 47,130,250.
            double timeInMs = TimeUnit.HOURS.toMillis(hour)
                    + TimeUnit.MINUTES.toMillis(minute)
                    + TimeUnit.SECONDS.toMillis(second)
                    + ms;

            ((PuffinPage.DateTimeListener) listener).onValueSet(timeInMs);
        } else {
            // Utilize the UTC calendar to convert user input into a timestamp.
            Calendar selected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Without clear(), fields that set() leaves alone would keep the current instant's
            // values.
            selected.clear(); // to reset all time fields and milliseconds also
            // The month is zero-based as Calendar expects; the date picker passes zero time
            // fields, giving midnight UTC.
            selected.set(year, month, day, hour, minute, second);
            selected.set(Calendar.MILLISECOND, ms);
            ((PuffinPage.DateTimeListener) listener).onValueSet(selected.getTimeInMillis());
        }
    }

    /**
     * Shows the input picker dialog. Called when this dialog is requested by the page.
     */
    public void showFromValue(int pickerType, double value, double min, double max, double step) {
        // Start from now if no value is given.
        Calendar dateValue;
        // NaN means the input has no value, so the dialog starts at the current time in the
        // default time zone, with milliseconds dropped.
        if (Double.isNaN(value)) {
            dateValue = Calendar.getInstance();
            dateValue.set(Calendar.MILLISECOND, 0);
        } else if (pickerType == 11) {
            // Month and week values use their own encodings and are decoded by the matching picker
            // helpers.
            dateValue = MonthYearPicker.monthToCalendar(value);
        } else if (pickerType == 13) {
            dateValue = WeekPicker.weekToCalendar(value);
        } else {
            GregorianCalendar gregorianCalendar = new GregorianCalendar(
                    TimeZone.getTimeZone("UTC"));
            // Moving the Gregorian cutover to the earliest instant makes the calendar purely
            // Gregorian, so dates before 1582 are not turned into Julian dates.
            gregorianCalendar.setGregorianChange(new Date(Long.MIN_VALUE));
            // Other values are UTC epoch milliseconds, with any fraction truncated.
            gregorianCalendar.setTimeInMillis((long) value);
            dateValue = gregorianCalendar;
        }

        // For a date, only year, month and day are passed; all time fields are zero.
        if (pickerType == 8) { // date
            showPicker(pickerType, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH),
                    dateValue.get(Calendar.DATE), 0, 0, 0, 0, 0, min, max, step);
        } else if (pickerType == 12) {
            // For a time, only hour and minute are taken from the value; its seconds and
            // milliseconds are passed as zero.
            showPicker(pickerType, 0, 0, 0, dateValue.get(Calendar.HOUR_OF_DAY),
                    dateValue.get(Calendar.MINUTE), 0, 0, 0, min, max, step);
        } else if (pickerType == 10 ||
                pickerType == 9) { // date and time
            // Types 9 and 10 carry every field down to milliseconds, though the date-time dialog
            // itself uses only up to minutes.
            showPicker(pickerType, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH),
                    dateValue.get(Calendar.DATE), dateValue.get(Calendar.HOUR_OF_DAY),
                    dateValue.get(Calendar.MINUTE), dateValue.get(Calendar.SECOND),
                    dateValue.get(Calendar.MILLISECOND), 0, min, max, step);
        } else if (pickerType == 11) {
            showPicker(pickerType, dateValue.get(Calendar.YEAR), dateValue.get(Calendar.MONTH),
                    0, 0, 0, 0, 0, 0, min, max, step);
        } else if (pickerType == 13) {
            // The year comes from WeekPicker.getWeekYear and is paired with WEEK_OF_YEAR, not with
            // Calendar.YEAR.
            showPicker(pickerType, WeekPicker.getWeekYear(dateValue), 0, 0, 0,
                    0, 0, 0, dateValue.get(Calendar.WEEK_OF_YEAR), min, max, step);
        }
    }

    /**
     * Shows a popup.
     */
    public void showPicker(final int pickerType, int year, int month, int day, int hour, int minute,
            int second, int millisecond, int week, double min, double max, double step) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The step is truncated to whole milliseconds, and only the time dialog uses it.
        int stepInMs = (int) step;
        if (pickerType == 8) {
            InputDatePickerDialog datePickerDialog = new InputDatePickerDialog(context,
                    new DatePickerListener(pickerType), year, month, day);
            // set min/max date
            final DatePicker datePicker = datePickerDialog.getDatePicker();
            // The page's min and max, as epoch milliseconds, bound the selectable dates.
            DatePickerLimits.apply(datePicker, datePickerDialog, year, month, day, 0, 0, (long) min, (long) max);
            datePickerDialog.setTitle(context.getText(R.string.date_picker_dialog_title));
            dialog = datePickerDialog;
        } else if (pickerType == 12) {
            // The time dialog receives min and max cast to int.
            dialog = new MultiFieldTimePickerDialog(context,
                    0, hour, minute, second, millisecond, (int) min, (int) max, stepInMs,
                    DateFormat.is24HourFormat(context),
                    new DateTimePickerCallback(pickerType));
        } else if (pickerType == 10 ||
                pickerType == 9) {
            dialog = new DateTimePickerDialog(context, new TimePickerCallback(pickerType), year, month, day,
                    hour, minute, DateFormat.is24HourFormat(context), min, max);
        } else if (pickerType == 11) {
            dialog = new MonthPickerDialog(context,
                    new MonthPickerCallback(pickerType), year, month, min, max);
        } else if (pickerType == 13) {
            dialog = new WeekPickerDialog(context,
                    new MonthPickerCallback(pickerType), year, week, min, max);
        }
        // The positive button's handler is the dialog itself cast to OnClickListener, so each
        // dialog class built above must implement that interface.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                context.getText(R.string.date_picker_dialog_set),
                (DialogInterface.OnClickListener) dialog);
        // Cancel has no handler, so it only closes the dialog and the dismiss listener then
        // reports the cancellation.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getText(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
        // Clear reports NaN, the same value showFromValue treats as an empty input.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                context.getText(R.string.date_picker_dialog_clear),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The flag is set first so that the dismissal after this click does not
                        // report a second time.
                        suppressCallback = true;
                        ((PuffinPage.DateTimeListener) listener).onValueSet(Double.NaN);
                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Reached only when nothing was reported: the page is told through cdtc and its
                // dialog reference is cleared.
                if (!suppressCallback) {
                    suppressCallback = true;
                    PuffinPage.DateTimeListener listener = (PuffinPage.DateTimeListener) DateTimePicker.this.listener;
                    listener.page.cdtc();
                    // Tell PuffinPage the dialog is already gone
                    listener.page.dateTimeDialog = null;
                }
            }
        });

        // Reset just before showing, so the new dialog's first report gets through
        // reportSelection.
        suppressCallback = false;
        dialog.show();
    }

    /**
     * Listens to the date set from the user.
     */
    public class DatePickerListener implements DatePickerDialog.OnDateSetListener {

        public final int pickerType;

        public DatePickerListener(int pickerType) {
            this.pickerType = pickerType;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Time fields are zero, so reportSelection builds a UTC midnight timestamp for the
            // chosen day.
            reportSelection(this.pickerType, year, month, day, 0, 0, 0, 0, 0);
        }
    }

    /**
     * Listens to the time set from the user.
     */
    public class DateTimePickerCallback implements MultiFieldTimePickerDialog.OnTimeSetListener {

        public final int pickerType;

        public DateTimePickerCallback(int pickerType) {
            this.pickerType = pickerType;
        }

        @Override
        public void onTimeSet(int hourOfDay, int minute, int second, int milli) {
            // Date fields are zero and pickerType is 12, so reportSelection takes its
            // milliseconds-since-midnight branch.
            reportSelection(pickerType, 0, 0, 0, hourOfDay, minute, second, milli, 0);
        }

    }


    /**
     * Listens to the month or week set from the user.
     */
    public class MonthPickerCallback implements DatePickerBase.OnValueChangedListener {

        public final int pickerType;

        public MonthPickerCallback(int pickerType) {
            this.pickerType = pickerType;
        }

        @Override
        public void onValueChanged(DatePickerBase view, int year, int positionInYear) {
            // positionInYear holds the month for type 11 and the week number for every other type,
            // which reportSelection reads from its week argument.
            if (pickerType == 11) {
                reportSelection(pickerType, year, positionInYear, 0, 0, 0, 0, 0, 0);
            } else {
                reportSelection(pickerType, year, 0, 0, 0, 0, 0, 0, positionInYear);
            }
        }

    }

    /**
     * Listens to the date and time set from the user.
     */
    public class TimePickerCallback implements DateTimePickerDialog.OnDateTimeSetListener {

        public final int pickerType;

        public TimePickerCallback(int pickerType) {
            this.pickerType = pickerType;
        }

        @Override
        public void onDateTimeSet(int year, int month, int day, int hourOfDay, int minute) {
            // Seconds and milliseconds are always reported as zero from this dialog.
            reportSelection(pickerType, year, month, day, hourOfDay, minute, 0, 0, 0);
        }

    }

    /**
     * A listener for the native page as to what the date/time user choices are.
     */
    public interface PickerListener {
    }
}
