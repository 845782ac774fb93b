/*
 * On click, logs an "OpenKeyboard" analytics event for the menu view, then finishes that view with
 * result code 9.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

public class KeyboardButtonListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public KeyboardButtonListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent("OpenKeyboard", "TVBrowsingMenuView");
        menuView.finishWithResult(9);
    }
}
