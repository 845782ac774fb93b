package unnamed;

import android.content.DialogInterface;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;
import com.fenvoro.lemonade.PuffinPage;

/**
 * The tab dialog's "switch to tab": shows that tab and closes the menu.
 */
public class TabSwitchClickListener implements DialogInterface.OnClickListener {
    public final TVBrowsingMenuView menuView;
    public final PuffinPage page;

    public TabSwitchClickListener(TVBrowsingMenuView menuView, PuffinPage page) {
        this.menuView = menuView;
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TabManager.instance.selectTab(TabManager.instance.indexOf(page));
        menuView.finishWithResult(0);
    }
}
