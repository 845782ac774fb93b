package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

/**
 * Removes the page's URL from the sent links (result 11).
 */
public class DeleteFromPushListClickListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public DeleteFromPushListClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("DeleteFromPushList", "TVBrowsingMenuView");
        menuView.finishWithResult(11);
    }
}
