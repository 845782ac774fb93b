/*
 * Handles a click in the browsing menu by logging a Search event tagged with TVBrowsingMenuView,
 * then closing the menu through finishWithResult with result code 6.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

public class SearchClickListener implements View.OnClickListener {

    public final TVBrowsingMenuView menuView;

    public SearchClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent("Search", "TVBrowsingMenuView");

        menuView.finishWithResult(6);
    }
}
