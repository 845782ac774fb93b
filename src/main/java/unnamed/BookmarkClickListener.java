package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;

/**
 * Bookmark button: adds the page to the bookmarks, or removes it when it is one (result 4).
 */
public class BookmarkClickListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public BookmarkClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("Bookmark", "TVBrowsingMenuView");
        menuView.finishWithResult(4);
    }
}
