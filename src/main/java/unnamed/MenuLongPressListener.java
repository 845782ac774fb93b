/*
 * Long-pressing logs an analytics event and closes the TV browsing menu with result code 14,
 * consuming the press by returning true.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

public class MenuLongPressListener implements View.OnLongClickListener {
  public final TVBrowsingMenuView menuView;

  public MenuLongPressListener(TVBrowsingMenuView menuView) {
    this.menuView = menuView;
  }

  @Override
  public boolean onLongClick(View v) {
    Analytics.logEvent("PreviousTab_ByLongPressBackButton", "TVBrowsingMenuView");
    this.menuView.finishWithResult(14);
    return true;
  }
}
