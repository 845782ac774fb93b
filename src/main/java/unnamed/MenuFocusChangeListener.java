package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

/**
 * Remembers which menu control has focus.
 */
public class MenuFocusChangeListener implements View.OnFocusChangeListener {
    public final TVBrowsingMenuView menuView;

    public MenuFocusChangeListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            menuView.focusedView = view;
        }
    }
}
