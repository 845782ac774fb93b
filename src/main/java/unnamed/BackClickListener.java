package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

/**
 * Back button: the page goes back one entry (result 1).
 */
public class BackClickListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public BackClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("Back", "TVBrowsingMenuView");
        menuView.finishWithResult(1);
    }
}
