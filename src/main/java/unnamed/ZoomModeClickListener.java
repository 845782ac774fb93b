/*
 * Click listener that switches the browsing menu into zoom mode and records the action in
 * analytics.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

public class ZoomModeClickListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public ZoomModeClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View view) {
        Analytics.trackEvent("ToggleZoomMode", "TVBrowsingMenuView");
        // The zoom area is made visible before the focus request, because a view that is not
        // visible cannot take focus.
        this.menuView.setZoomAreaVisible(true);
        this.menuView.zoomInButton.requestFocus();
        // pendingFlag is cleared after focus has moved to the zoom-in button.
        this.menuView.pendingFlag = false;
    }
}
