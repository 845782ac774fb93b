/*
 * Click handler that logs an analytics event for the browsing menu view and then closes that view
 * with result code 5.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

public class BrowsingMenuClickListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public BrowsingMenuClickListener(TVBrowsingMenuView tVBrowsingMenuView) {
        this.menuView = tVBrowsingMenuView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Analytics.logEvent("PuffinHome", "TVBrowsingMenuView");
        this.menuView.finishWithResult(5);
    }
}
