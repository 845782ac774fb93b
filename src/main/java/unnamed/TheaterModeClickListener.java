/*
 * Handles a click on the theater-mode menu entry: it logs an EnterTheaterMode analytics event
 * tagged with the menu's name, then finishes the menu view with result code 7.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

public class TheaterModeClickListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public TheaterModeClickListener(TVBrowsingMenuView tVBrowsingMenuView) {
        this.menuView = tVBrowsingMenuView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Analytics.logEvent("EnterTheaterMode", "TVBrowsingMenuView");
        this.menuView.finishWithResult(7);
    }
}
