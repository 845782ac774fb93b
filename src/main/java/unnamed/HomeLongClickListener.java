package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

/**
 * Long press on Home: opens a new tab (result 19).
 */
public class HomeLongClickListener implements View.OnLongClickListener {
    public final TVBrowsingMenuView menuView;

    public HomeLongClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public boolean onLongClick(View view) {
        Analytics.logEvent("NewTab_ByLongPressHome", "TVBrowsingMenuView");
        menuView.finishWithResult(19);
        return true;
    }
}
