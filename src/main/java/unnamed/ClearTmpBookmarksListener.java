package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.fenvoro.appTV.model.Site;
import com.fenvoro.appTV.ui.TVMainFragment;

/**
 * Deletes a stored temporary bookmark. Entries are numbered 1..count, and the entries after the
 * removed one close the gap.
 */
public final class ClearTmpBookmarksListener implements View.OnClickListener {
   public final TVMainFragment fragment;
   public final int count;
   public final SharedPreferences prefs;
   public final Site site;

   public ClearTmpBookmarksListener(TVMainFragment fragment, int count, SharedPreferences prefs, Site site) {
      this.fragment = fragment;
      this.count = count;
      this.prefs = prefs;
      this.site = site;
   }

   @Override
   public final void onClick(View view) {
      TVMainFragment mainFragment = this.fragment;
      int bookmarkCount = this.count;
      SharedPreferences preferences = this.prefs;
      Site removedSite = this.site;
      mainFragment.dismissDialog();
      // With no stored bookmarks, only the dialog is dismissed.
      if (bookmarkCount > 0) {
         // Reads below go to preferences, so they see the old values and not the pending edits.
         // Everything is written together by commit.
         SharedPreferences.Editor editor = preferences.edit();
         mainFragment.bookmarksAdapter.remove(removedSite);

         // Shift the stored bookmarks after the removed one down by one slot
         for(int index = 1; index <= bookmarkCount; ++index) {
             // The last slot is always cleared. Example: count 3, removing 2 moves slot 3 into
             // slot 2, clears slot 3 and stores count 2.
             if (index == bookmarkCount) {
                editor.remove("PuffinTV_TmpBookmark_Title_" + index);
                editor.remove("PuffinTV_TmpBookmark_Url_" + index);
             } else if (index >= removedSite.siteId) {
                String nextTitle = preferences.getString("PuffinTV_TmpBookmark_Title_" + (index + 1), "");
                String nextUrl = preferences.getString("PuffinTV_TmpBookmark_Url_" + (index + 1), "");
                // A slot blanked by the browsing menu moves down blank too.
                editor.putString("PuffinTV_TmpBookmark_Title_" + index, nextTitle);
                editor.putString("PuffinTV_TmpBookmark_Url_" + index, nextUrl);
             }

            if (index > removedSite.siteId) {
               ArrayObjectAdapter controller = mainFragment.bookmarksAdapter;
               // Slot index's card, found by its id: a blank slot has no card.
               int position = controller.size() - 1;
               while (position >= 0 && ((Site) controller.get(position)).siteId != index) {
                  position--;
               }
               if (position < 0) {
                  continue;
               }
               Site current = (Site)controller.get(position);
               long siteId = current.siteId;
               String category = current.category;
               String title = current.title;
               String summary = current.summary;
               String bgImageUrl = current.bgImageUrl;
               String bgColor = current.bgColor;
               String cardImageUrl = current.cardImageUrl;
               String siteUrl = current.siteUrl;
               // Rebuilt with id index - 1 to match its new slot. The other fields are copied.
               Site updated = new Site(index - 1, category, title, summary, siteUrl, bgImageUrl, bgColor, cardImageUrl);

               mainFragment.bookmarksAdapter.replace(position, updated);
            }
         }

         editor.putInt("PuffinTV_TmpBookmark_Count", bookmarkCount - 1);
         // commit writes synchronously before the click handler returns.
         editor.commit();
      }

   }
}
