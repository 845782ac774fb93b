package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

/**
 * Long press on the mouse-mode button: switches the control mode (result 18).
 */
public class MouseModeLongClickListener implements View.OnLongClickListener {
    public final TVBrowsingMenuView menuView;

    public MouseModeLongClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public boolean onLongClick(View view) {
        Analytics.logEvent("ToggleMode_ByLongPressMouseMode", "TVBrowsingMenuView");
        menuView.finishWithResult(18);
        return true;
    }
}
