/*
 * Dialog button handler that closes the tab showing the given page through TabManager, then
 * finishes the browsing menu with result 0.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;
import com.fenvoro.lemonade.PuffinPage;

public class BrowsingMenuClickListener2 implements DialogInterface.OnClickListener {
    public final TVBrowsingMenuView menuController;
    public final PuffinPage page;

    public BrowsingMenuClickListener2(TVBrowsingMenuView menuController, PuffinPage page) {
        this.menuController = menuController;
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index is looked up at press time, so it reflects the tab list as it is then; which
        // button was pressed is ignored.
        TabManager.instance.closeTab(TabManager.instance.indexOf(page));
        // The menu closes after the tab does.
        menuController.finishWithResult(0);
    }
}
