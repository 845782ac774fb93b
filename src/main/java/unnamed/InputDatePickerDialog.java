package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;

/** The platform date dialog, for the page's date inputs. */
public class InputDatePickerDialog extends DatePickerDialog {
    public InputDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }
}
