package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

/**
 * Time dialog for the page's time inputs. It picks hours and minutes; seconds and milliseconds
 * keep the given values. min, max and step are in milliseconds of the day.
 */
public class MultiFieldTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public interface OnTimeSetListener {
        void onTimeSet(int hourOfDay, int minute, int second, int milli);
    }

    private final TimePicker mTimePicker;
    private final OnTimeSetListener mListener;
    private final int mSecond;
    private final int mMilli;

    public MultiFieldTimePickerDialog(Context context, int theme, int hour, int minute, int second,
            int milli, int min, int max, int step, boolean is24hourFormat, OnTimeSetListener listener) {
        super(context);
        mListener = listener;
        mSecond = second;
        mMilli = milli;
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(is24hourFormat);
        mTimePicker.setHour(hour);
        mTimePicker.setMinute(minute);
        setView(mTimePicker);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mTimePicker.clearFocus();
        mListener.onTimeSet(mTimePicker.getHour(), mTimePicker.getMinute(), mSecond, mMilli);
    }
}
