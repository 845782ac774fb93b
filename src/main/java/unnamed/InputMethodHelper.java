package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** The system input method manager, and whether the soft keyboard is shown on a TV. */
public class InputMethodHelper {
    public final Context context;
    public boolean softInputShown;

    public InputMethodHelper(Context context) {
        this.context = context;
    }

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
