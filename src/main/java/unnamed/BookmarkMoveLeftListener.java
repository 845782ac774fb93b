package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.fenvoro.appTV.model.Site;
import com.fenvoro.appTV.ui.TVMainFragment;

/** Moves a bookmark one place left, to the next newer slot (the row shows the newest first), swapping the two slots. */
public class BookmarkMoveLeftListener implements View.OnClickListener {
    public final TVMainFragment fragment;
    public final int count;
    public final Site site;
    public final SharedPreferences prefs;

    public BookmarkMoveLeftListener(TVMainFragment fragment, int count, Site site, SharedPreferences prefs) {
        this.fragment = fragment;
        this.count = count;
        this.site = site;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        fragment.dismissDialog();
        long slot = site.siteId;
        long other = slot + 1;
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
