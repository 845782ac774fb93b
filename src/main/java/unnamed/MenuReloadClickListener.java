package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

/**
 * Reload button: the page reloads (result 3).
 */
public class MenuReloadClickListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public MenuReloadClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("Reload", "TVBrowsingMenuView");
        menuView.finishWithResult(3);
    }
}
