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

/**
 * Long-press handler for site cards that opens a popup of edit, move and remove buttons placed
 * just below a bookmark card.
 */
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
        // With no callback the press is left unconsumed; every later path returns true, even for
        // non-bookmark cards and on Fire OS, where no popup opens.
        if (cardCallback == null) {
            return false;
        }
        TVMainFragment.RowListener rowListener = (TVMainFragment.RowListener) cardCallback;
        if (!(this.target instanceof Site)) {
            return true;
        }
        Site site = (Site) this.target;
        if (!site.category.equals("bookmark")) {
            return true;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        TVMainFragment tVMainFragment = rowListener.owner;
        Objects.requireNonNull(tVMainFragment);
        if (!LemonUtilities.isTvFireOs()) {
            String string = site.category;
            if (string.equals("bookmark")) {
                tVMainFragment.dismissDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(tVMainFragment.getActivity());
                View inflate = LayoutInflater.from(tVMainFragment.getActivity()).inflate(R.layout.tv_bookmark_edit_dialog, null);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(tVMainFragment.getActivity());
                // Defaults to 0 when unset. A site whose siteId equals this count gets no
                // move-left button, and siteId 1 gets no move-right button.
                int i = defaultSharedPreferences.getInt("PuffinTV_TmpBookmark_Count", 0);
                ((ImageButton) inflate.findViewById(R.id.tv_bookmark_edit_btn)).setOnClickListener(new BookmarkEditClickListener(tVMainFragment, site, defaultSharedPreferences, i));
                ImageButton imageButton = (ImageButton) inflate.findViewById(R.id.tv_bookmark_move_left_btn);
                // number of visible buttons, used to size the popup
                int i2 = 4;
                if (site.siteId == i) {
                    imageButton.setVisibility(View.GONE);
                    i2 = 3;
                } else {
                    imageButton.setOnClickListener(new BookmarkMoveLeftListener(tVMainFragment, i, site, defaultSharedPreferences));
                }
                ImageButton imageButton2 = (ImageButton) inflate.findViewById(R.id.tv_bookmark_move_right_btn);
                if (site.siteId == 1L) {
                    imageButton2.setVisibility(View.GONE);
                    i2--;
                } else {
                    imageButton2.setOnClickListener(new BookmarkMoveRightListener(tVMainFragment, i, site, defaultSharedPreferences));
                }
                ((ImageButton) inflate.findViewById(R.id.tv_bookmark_remove_btn)).setOnClickListener(new ClearTmpBookmarksListener(tVMainFragment, i, defaultSharedPreferences, site));
                tVMainFragment.dialog = builder.create();
                WindowManager.LayoutParams attributes = tVMainFragment.dialog.getWindow().getAttributes();
                // Each button is 3/8 of the card width, and the popup is centred on the card. For
                // a 400 px card with 4 buttons: width 150, popup 600 px, x = left + 200 - 300 =
                // left - 100.
                int width = (rect.width() * 3) / 8;
                attributes.gravity = 51;
                attributes.x = rect.left + (rect.width() / 2) - ((width * i2) / 2);
                // The popup's top edge sits on the card's bottom edge.
                attributes.y = rect.bottom;
                tVMainFragment.dialog.setView(inflate, 0, 0, 0, 0);
                tVMainFragment.dialog.show();
                // The size is set after show(). The height is half the card's visible height.
                tVMainFragment.dialog.getWindow().setLayout(width * i2, rect.height() / 2);
                return true;
            }
            return true;
        }
        return true;
    }
}
