package unnamed;

import android.content.DialogInterface;

import com.fenvoro.appTV.ui.TVBrowsingMenuView$BrowsingMenuController;
import com.fenvoro.lemonade.PuffinPage;

public class BrowsingMenuClickListener2 implements DialogInterface.OnClickListener {
    public final TVBrowsingMenuView$BrowsingMenuController menuController;
    public final PuffinPage page;

    public BrowsingMenuClickListener2(TVBrowsingMenuView$BrowsingMenuController menuController, PuffinPage page) {
        this.menuController = menuController;
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index is looked up at click time rather than when the dialog was built.
        TabManager.instance.closeTab(TabManager.instance.indexOf(page));
        // this$0 is the menu view that encloses the controller; it is dismissed after the tab
        // closes.
        menuController.this$0.dismiss(0);
    }
}
