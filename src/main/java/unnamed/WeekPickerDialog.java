package unnamed;

import android.content.Context;

/** Dialog for the page's week inputs. */
public class WeekPickerDialog extends MonthPickerDialog {
    public WeekPickerDialog(Context context, DatePickerBase.OnValueChangedListener listener,
            int year, int week, double min, double max) {
        super(context, listener, new WeekPicker(context, min, max), year, week);
    }
}
