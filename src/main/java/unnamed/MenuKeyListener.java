package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

/**
 * Back and Menu on any control act on the menu: they close the zoom controls first, then the menu.
 */
public class MenuKeyListener implements View.OnKeyListener {
    public final TVBrowsingMenuView menuView;

    public MenuKeyListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        return event.getAction() != KeyEvent.ACTION_UP || menuView.onKeyUp(KeyEvent.KEYCODE_BACK, event);
    }
}
