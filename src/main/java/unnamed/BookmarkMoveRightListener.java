package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.fenvoro.appTV.model.Site;
import com.fenvoro.appTV.ui.TVMainFragment;

/** Moves a bookmark one place right, to the next older slot, swapping the two slots. */
public class BookmarkMoveRightListener implements View.OnClickListener {
    public final TVMainFragment fragment;
    public final int count;
    public final Site site;
    public final SharedPreferences prefs;

    public BookmarkMoveRightListener(TVMainFragment fragment, int count, Site site, SharedPreferences prefs) {
        this.fragment = fragment;
        this.count = count;
        this.site = site;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        fragment.dismissDialog();
        long slot = site.siteId;
        long other = slot - 1;
        String title = prefs.getString("PuffinTV_TmpBookmark_Title_" + other, "");
        String url = prefs.getString("PuffinTV_TmpBookmark_Url_" + other, "");
        prefs.edit()
                .putString("PuffinTV_TmpBookmark_Title_" + other, prefs.getString("PuffinTV_TmpBookmark_Title_" + slot, ""))
                .putString("PuffinTV_TmpBookmark_Url_" + other, prefs.getString("PuffinTV_TmpBookmark_Url_" + slot, ""))
                .putString("PuffinTV_TmpBookmark_Title_" + slot, title)
                .putString("PuffinTV_TmpBookmark_Url_" + slot, url)
                .commit();
        fragment.refreshBookmarks();
    }
}
