/*
 * Long-press handler that logs a previous-tab event and closes the menu view with result code 15;
 * returning true consumes the press.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

public class MenuLongClickListener implements View.OnLongClickListener {

    public final TVBrowsingMenuView menuView;

    public MenuLongClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public boolean onLongClick(View v) {
        DateUtils.logEvent("PreviousTab_ByLongPressNextButton", "TVBrowsingMenuView");
        this.menuView.finishWithResult(15);
        return true;
    }
}
