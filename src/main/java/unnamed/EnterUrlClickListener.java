/*
 * Click handler for the menu's enter-URL action: it logs the event, then passes result code 17 to
 * the menu's finishWithResult.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

public class EnterUrlClickListener implements View.OnClickListener {
	public final TVBrowsingMenuView menuView;
	public EnterUrlClickListener(TVBrowsingMenuView menuView) {
		this.menuView = menuView;
	}
	
	@Override
	public void onClick(View view) {
		DateUtils.logEvent("EnterURL", "TVBrowsingMenuView");
		this.menuView.finishWithResult(17);
	}
}
