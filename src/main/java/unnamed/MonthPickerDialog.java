package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Dialog for the page's month inputs (and, through WeekPickerDialog, week inputs). */
public class MonthPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public final DatePickerBase picker;
    private final DatePickerBase.OnValueChangedListener mListener;

    public MonthPickerDialog(Context context, DatePickerBase.OnValueChangedListener listener,
            int year, int month, double min, double max) {
        this(context, listener, new MonthYearPicker(context, min, max), year, month);
    }

    public MonthPickerDialog(Context context, DatePickerBase.OnValueChangedListener listener,
            DatePickerBase picker, int year, int positionInYear) {
        super(context);
        mListener = listener;
        this.picker = picker;
        picker.initializeDate(year, positionInYear, null);
        setView(picker);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        picker.clearFocus();
        mListener.onValueChanged(picker, picker.getYear(), picker.getPositionInYear());
    }
}
