package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

/**
 * Media button: keeps the screen on while media plays (result 10).
 */
public class MediaControllerClickListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public MediaControllerClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("MediaController", "TVBrowsingMenuView");
        menuView.finishWithResult(10);
    }
}
