/*
 * Handles a long press on the browsing menu by logging an analytics event and closing the menu
 * with result code 13.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

public class BrowsingMenuLongClickListener implements View.OnLongClickListener {
    public final TVBrowsingMenuView menuView;

    @Override
    public boolean onLongClick(View v) {
        Analytics.logEvent("OpenDevTools_ByLongPressOpenKeyboard", "TVBrowsingMenuView");
        menuView.finishWithResult(13);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    public BrowsingMenuLongClickListener(TVBrowsingMenuView fragment) {
        menuView = fragment;
    }
}
