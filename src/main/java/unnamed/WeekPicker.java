package unnamed;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

/** Picks a year and an ISO week (Monday first, week 1 holds January 4th). */
public class WeekPicker extends DatePickerBase {

    public WeekPicker(Context context, double minValue, double maxValue) {
        super(context, minValue, maxValue);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        initializeDate(getWeekYear(now), getWeek(now), null);
    }

    private static Calendar utc() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        return calendar;
    }

    /** The Monday that starts the given week. */
    public static Calendar calendarForWeek(int year, int week) {
        Calendar calendar = utc();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar;
    }

    /** A week value is the time in milliseconds of a moment in that week. */
    public static Calendar weekToCalendar(double value) {
        Calendar calendar = utc();
        calendar.setTimeInMillis((long) value);
        return calendar;
    }

    /** The year that the date's week belongs to, which differs from its year around New Year. */
    public static int getWeekYear(Calendar date) {
        Calendar calendar = utc();
        calendar.setTimeInMillis(date.getTimeInMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        if (month == Calendar.JANUARY && week > 50) {
            return year - 1;
        }
        if (month == Calendar.DECEMBER && week == 1) {
            return year + 1;
        }
        return year;
    }

    private static int getWeek(Calendar date) {
        Calendar calendar = utc();
        calendar.setTimeInMillis(date.getTimeInMillis());
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    private static int weeksInYear(int year) {
        return getWeek(calendarForWeek(year + 1, 1).getTimeInMillis() - 1);
    }

    private static int getWeek(long millis) {
        Calendar calendar = utc();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    @Override
    public Calendar toCalendar(double value) {
        return weekToCalendar(value);
    }

    @Override
    public int getYear() {
        return getWeekYear(getCurrentDate());
    }

    @Override
    public int getPositionInYear() {
        return getWeek(getCurrentDate());
    }

    @Override
    public int getMaxYear() {
        return getWeekYear(getMaxDate());
    }

    @Override
    public int getMinYear() {
        return getWeekYear(getMinDate());
    }

    @Override
    public int getMaxMonth(int year) {
        return year == getMaxYear() ? getWeek(getMaxDate()) : weeksInYear(year);
    }

    @Override
    public int getMinMonth(int year) {
        return year == getMinYear() ? getWeek(getMinDate()) : 1;
    }

    @Override
    public void setYearMonth(int year, int week) {
        Calendar date = calendarForWeek(year, week);
        if (date.before(getMinDate())) {
            date = getMinDate();
        } else if (date.after(getMaxDate())) {
            date = getMaxDate();
        }
        setCurrentDate(date);
    }
}
