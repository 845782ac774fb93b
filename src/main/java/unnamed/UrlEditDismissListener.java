/*
 * When the URL field's suggestion dropdown is dismissed, it posts a task that reopens the
 * dropdown.
 */
package unnamed;

import android.widget.AutoCompleteTextView;

import com.fenvoro.app.view.UrlEditText;

import java.util.Objects;

public class UrlEditDismissListener implements AutoCompleteTextView.OnDismissListener {
    public final UrlEditText urlEditText;

    public UrlEditDismissListener(UrlEditText editText) {
        this.urlEditText = editText;
    }

    @Override // android.widget.AutoCompleteTextView.OnDismissListener
    public void onDismiss() {
        // Posting defers showDropDown until after the current dismissal has finished, instead of
        // reopening the list in the middle of it.
        this.urlEditText.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                UrlEditText urlEditText = UrlEditDismissListener.this.urlEditText;
                int i = UrlEditText.DEFAULT_FLAG;
                Objects.requireNonNull(urlEditText);
                UrlEditDismissListener.this.urlEditText.showDropDown();
            }
        });
    }
}
