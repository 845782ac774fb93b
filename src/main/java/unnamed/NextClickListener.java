package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

/**
 * Next button: the page goes forward one entry (result 2).
 */
public class NextClickListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public NextClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("Next", "TVBrowsingMenuView");
        menuView.finishWithResult(2);
    }
}
