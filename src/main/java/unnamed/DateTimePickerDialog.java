package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/** Date and time dialog for the page's datetime inputs; min and max are in milliseconds. */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public interface OnDateTimeSetListener {
        void onDateTimeSet(int year, int month, int day, int hourOfDay, int minute);
    }

    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private final OnDateTimeSetListener mListener;

    public DateTimePickerDialog(Context context, OnDateTimeSetListener listener, int year, int month,
            int day, int hour, int minute, boolean is24hourFormat, double min, double max) {
        super(context);
        mListener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mDatePicker = new DatePicker(context);
        DatePickerLimits.apply(mDatePicker, this, year, month, day, hour, minute, (long) min, (long) max);
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(is24hourFormat);
        mTimePicker.setHour(hour);
        mTimePicker.setMinute(minute);
        layout.addView(mDatePicker);
        layout.addView(mTimePicker);
        setView(layout);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mDatePicker.clearFocus();
        mTimePicker.clearFocus();
        mListener.onDateTimeSet(mDatePicker.getYear(), mDatePicker.getMonth(),
                mDatePicker.getDayOfMonth(), mTimePicker.getHour(), mTimePicker.getMinute());
    }
}
