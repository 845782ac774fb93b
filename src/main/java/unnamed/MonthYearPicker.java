/*
 * Month-and-year picker built on DatePickerBase, where the in-year position is the month (0 to 11)
 * of the base's current date. Double values are read as a count of months since January 1970 and
 * turned into UTC calendars. Setting a year and month clamps the result to the min and max dates.
 * Month labels come from the locale's short month names, replaced by plain numbers when those
 * names start with a digit.
 */
package unnamed;

import android.content.Context;

import com.fenvoro.puffinTV.CloudApps.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MonthYearPicker extends DatePickerBase {

    public final String[] shortMonths;

    @Override
    public int getPositionInYear() {
        return this.getMonth();
    }

    /**
     * Example: 25 gives year 1970 + 25/12 = 1972 (truncated) and month 25 % 12 = 1, so 1 February
     * 1972 in UTC.
     */
    public static Calendar monthToCalendar(double timestamp) {
        // Math.min caps the computed year at Integer.MAX_VALUE before the int cast.
        int year = (int) Math.min(1970.0 + (timestamp / 12.0d), 2147483647d);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Clearing drops the current time fields, so the result is midnight on the first of the
        // month.
        calendar.clear();
        calendar.set(year, (int) (timestamp % 12.0d), 1);
        return calendar;
    }

    @Override
    public Calendar toCalendar(double timestamp) {
        return monthToCalendar(timestamp);
    }

    @Override
    public int getMaxYear() {
        return this.getMaxDate().get(Calendar.YEAR);
    }

    @Override
    public int getMinYear() {
        return this.getMinDate().get(Calendar.YEAR);
    }

    @Override
    public int getMaxMonth(int year) {
        // Only in the max date's own year is the last month limited; any other year runs to
        // December (11).
        return year == this.getMaxDate().get(Calendar.YEAR) ? this.getMaxDate()
                .get(Calendar.MONTH) : 11;
    }

    @Override
    public int getMinMonth(int year) {
        // Likewise, only the min date's year starts later than January (0).
        return year == this.getMinDate().get(Calendar.YEAR) ? this.getMinDate()
                .get(Calendar.MONTH) : 0;
    }

    public int getMonth() {
        return this.getCurrentDate().get(Calendar.MONTH);
    }

    @Override
    public void setYearMonth(int year, int month) {
        // Check the limits
        Calendar temp = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        temp.set(year, month, 1);
        // A date below the minimum snaps to the min date, and one above the maximum snaps to the
        // max date.
        if (temp.before(this.getMinDate()))
            this.setCurrentDate(this.getMinDate());
        else if (temp.after(this.getMaxDate()))
            this.setCurrentDate(this.getMaxDate());
        else
            this.setCurrentDate(temp);
    }

    @Override
    public void updateMonthValues() {
        // The base call sets the spinner's min and max first; the labels are then sliced to match,
        // e.g. min 3 and max 11 copy shortMonths[3..11], nine labels.
        super.updateMonthValues();

        // Set the displayed values according to the limits.
        String[] monthDisplayedValues = Arrays.copyOfRange(this.shortMonths,
                this.getPositionInYearSpinner().getMinValue(),
                this.getPositionInYearSpinner().getMaxValue() + 1);
        this.getPositionInYearSpinner().setDisplayedValues(monthDisplayedValues);
    }

    public MonthYearPicker(Context context, double maxDate, double minDate) {
        super(context, maxDate, minDate);

        // Set the content description for the month spinner.
        this.getPositionInYearSpinner().setContentDescription(
                this.getResources().getString(R.string.accessibility_date_picker_month));
        // Use the locale short month values.
        this.shortMonths = DateFormatSymbols.getInstance(Locale.getDefault()).getShortMonths();

        // If the first month starts with a digit, we use numeric values.
        char firstChar = this.shortMonths[0].charAt(0);
        // In the numeric case each entry i becomes i + 1 as text, so index 0 reads "1".
        if (Character.isDigit(firstChar)) {
            for (int i = 0; i < this.shortMonths.length; i++) {
                this.shortMonths[i] = String.format("%d", i + 1);
            }
        }

        // Default value is the current date.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Starts on the current UTC year and month; setYearMonth applies the clamping to the
        // limits.
        initializeDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), null);
    }
}
