/*
 * Long-press handler for cards from SiteCardPresenter. For a site in the "bookmark" category, when
 * isTvFireOs() returns false, it opens a small dialog just below the pressed card. The dialog has
 * edit, move-left, move-right and remove buttons, each wired to its own listener with the
 * fragment, the stored bookmark count, the preferences and the site. The popup's width grows with
 * the number of buttons left visible.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.fenvoro.appTV.model.Site;
import com.fenvoro.appTV.ui.TVMainFragment;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import java.util.Objects;

public final class BookmarkLongClickListener implements View.OnLongClickListener {
    public final Object target;
    public final SiteCardPresenter host;

    public BookmarkLongClickListener(SiteCardPresenter siteCardPresenter, Object obj) {
        this.host = siteCardPresenter;
        this.target = obj;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        SiteCardPresenter.CardCallback cardCallback = this.host.callback;
        // With no callback the long press is not consumed. Every other path returns true, even
        // when no popup is shown.
        if (cardCallback == null) {
            return false;
        }
        // The callback is assumed to be a TVMainFragment.RowListener; any other type throws
        // ClassCastException here.
        TVMainFragment.RowListener rowListener = (TVMainFragment.RowListener) cardCallback;
        if (!(this.target instanceof Site)) {
            return true;
        }
        Site site = (Site) this.target;
        if (!site.category.equals("bookmark")) {
            return true;
        }
        Rect rect = new Rect();
        // The card's on-screen bounds set both the position and the size of the popup below.
        view.getGlobalVisibleRect(rect);
        TVMainFragment tVMainFragment = rowListener.owner;
        Objects.requireNonNull(tVMainFragment);
        if (!LemonUtilities.isTvFireOs()) {
            if (site.category.equals("bookmark")) {
                tVMainFragment.dismissDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(tVMainFragment.getActivity());
                View popupView = LayoutInflater.from(tVMainFragment.getActivity()).inflate(R.layout.tv_bookmark_edit_dialog, null);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(tVMainFragment.getActivity());
                // Bookmark count from the default preferences, 0 when unset. It is passed to every
                // button listener.
                int bookmarkCount = defaultSharedPreferences.getInt("PuffinTV_TmpBookmark_Count", 0);
                ((ImageButton) popupView.findViewById(R.id.tv_bookmark_edit_btn)).setOnClickListener(new BookmarkEditClickListener(tVMainFragment, site, defaultSharedPreferences, bookmarkCount));
                ImageButton moveLeftButton = (ImageButton) popupView.findViewById(R.id.tv_bookmark_move_left_btn);
                // number of visible buttons, used to size the popup
                int buttonCount = 4;
                // The bookmark whose id equals the count has no move-left button, and the one with
                // id 1 has no move-right button. With a single bookmark (id 1, count 1) both are
                // hidden and two buttons remain.
                if (site.siteId == bookmarkCount) {
                    moveLeftButton.setVisibility(View.GONE);
                    buttonCount = 3;
                } else {
                    moveLeftButton.setOnClickListener(new BookmarkMoveLeftListener(tVMainFragment, bookmarkCount, site, defaultSharedPreferences));
                }
                ImageButton moveRightButton = (ImageButton) popupView.findViewById(R.id.tv_bookmark_move_right_btn);
                if (site.siteId == 1L) {
                    moveRightButton.setVisibility(View.GONE);
                    buttonCount--;
                } else {
                    moveRightButton.setOnClickListener(new BookmarkMoveRightListener(tVMainFragment, bookmarkCount, site, defaultSharedPreferences));
                }
                ((ImageButton) popupView.findViewById(R.id.tv_bookmark_remove_btn)).setOnClickListener(new ClearTmpBookmarksListener(tVMainFragment, bookmarkCount, defaultSharedPreferences, site));
                tVMainFragment.dialog = builder.create();
                WindowManager.LayoutParams attributes = tVMainFragment.dialog.getWindow().getAttributes();
                // Each button slot is three-eighths of the card's width.
                int width = (rect.width() * 3) / 8;
                // 51 is Gravity.TOP | Gravity.LEFT, so x and y are offsets from the top-left
                // corner.
                attributes.gravity = 51;
                // Centers the popup under the card. For a card at left 100 that is 400 wide, with
                // four buttons, the slot is 150, the total is 600, and x = 100 + 200 - 300 = 0.
                attributes.x = rect.left + (rect.width() / 2) - ((width * buttonCount) / 2);
                attributes.y = rect.bottom;
                tVMainFragment.dialog.setView(popupView, 0, 0, 0, 0);
                tVMainFragment.dialog.show();
                // The popup spans all visible slots and is half the card's height.
                tVMainFragment.dialog.getWindow().setLayout(width * buttonCount, rect.height() / 2);
                return true;
            }
            return true;
        }
        return true;
    }
}
