/*
 * Click handler that logs a ToggleMouseMode analytics event and then finishes the
 * TVBrowsingMenuView with result code 12.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

public class ToggleMouseModeListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public ToggleMouseModeListener(TVBrowsingMenuView tvBrowsingMenuView) {
        this.menuView = tvBrowsingMenuView;
    }

    @Override
    public void onClick(final View view) {
        Analytics.logEvent("ToggleMouseMode", "TVBrowsingMenuView");
        this.menuView.finishWithResult(12);
    }
}
