package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.fenvoro.appTV.model.Site;
import com.fenvoro.appTV.ui.TVMainFragment;

/** OK of the rename dialog: the bookmark's slot takes the new title. */
public class BookmarkTitleSaveListener implements DialogInterface.OnClickListener {
    public final TVMainFragment fragment;
    public final EditText input;
    public final SharedPreferences prefs;
    public final Site site;
    public final int count;

    public BookmarkTitleSaveListener(TVMainFragment fragment, EditText input, SharedPreferences prefs, Site site, int count) {
        this.fragment = fragment;
        this.input = input;
        this.prefs = prefs;
        this.site = site;
        this.count = count;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String title = input.getText().toString();
        if (title.length() > 0) {
            prefs.edit().putString("PuffinTV_TmpBookmark_Title_" + site.siteId, title).commit();
            fragment.refreshBookmarks();
        }
    }
}
