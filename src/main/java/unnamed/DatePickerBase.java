package unnamed;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A picker of a year and a position in that year (a month or a week), as two spinners. Subclasses
 * say how a value maps to a calendar and which positions each year allows. The constructor sets
 * the limits only; subclasses call initializeDate once their own fields are set.
 */
public abstract class DatePickerBase extends FrameLayout {
    public interface OnValueChangedListener {
        void onValueChanged(DatePickerBase view, int year, int positionInYear);
    }

    private final NumberPicker mPositionInYearSpinner;
    private final NumberPicker mYearSpinner;
    private OnValueChangedListener mListener;
    private Calendar mCurrentDate;
    private Calendar mMinDate;
    private Calendar mMaxDate;

    public DatePickerBase(Context context, double minValue, double maxValue) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        mPositionInYearSpinner = new NumberPicker(context);
        mYearSpinner = new NumberPicker(context);
        row.addView(mPositionInYearSpinner);
        row.addView(mYearSpinner);
        addView(row);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int year = picker == mYearSpinner ? newVal : getYear();
                int position = picker == mPositionInYearSpinner ? newVal : getPositionInYear();
                setYearMonth(year, position);
                updateMonthValues();
                if (mListener != null) {
                    mListener.onValueChanged(DatePickerBase.this, getYear(), getPositionInYear());
                }
            }
        };
        mPositionInYearSpinner.setOnValueChangedListener(onChange);
        mYearSpinner.setOnValueChangedListener(onChange);

        // Without valid limits the range is years 1 to 9999.
        if (Double.isNaN(minValue) || Double.isNaN(maxValue) || minValue >= maxValue) {
            mMinDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            mMinDate.clear();
            mMinDate.set(1, 0, 1);
            mMaxDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            mMaxDate.clear();
            mMaxDate.set(9999, 11, 31);
        } else {
            mMinDate = toCalendar(minValue);
            mMaxDate = toCalendar(maxValue);
        }
    }

    public abstract Calendar toCalendar(double value);

    public abstract int getPositionInYear();

    public abstract int getMaxYear();

    public abstract int getMinYear();

    public abstract int getMaxMonth(int year);

    public abstract int getMinMonth(int year);

    public abstract void setYearMonth(int year, int positionInYear);

    public int getYear() {
        return mCurrentDate.get(Calendar.YEAR);
    }

    public Calendar getMinDate() {
        return mMinDate;
    }

    public Calendar getMaxDate() {
        return mMaxDate;
    }

    public Calendar getCurrentDate() {
        return mCurrentDate;
    }

    public void setCurrentDate(Calendar date) {
        mCurrentDate = date;
    }

    public NumberPicker getPositionInYearSpinner() {
        return mPositionInYearSpinner;
    }

    public void initializeDate(int year, int positionInYear, OnValueChangedListener listener) {
        setYearMonth(year, positionInYear);
        updateMonthValues();
        mListener = listener;
    }

    /** Sets both spinners' ranges from the limits, then their values from the current date. */
    public void updateMonthValues() {
        int year = getYear();
        mPositionInYearSpinner.setDisplayedValues(null);
        mPositionInYearSpinner.setMinValue(getMinMonth(year));
        mPositionInYearSpinner.setMaxValue(getMaxMonth(year));
        mPositionInYearSpinner.setValue(getPositionInYear());
        mYearSpinner.setMinValue(getMinYear());
        mYearSpinner.setMaxValue(getMaxYear());
        mYearSpinner.setValue(year);
    }
}
