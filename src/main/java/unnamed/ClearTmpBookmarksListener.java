/*
 * Click handler that deletes one temporary bookmark. It closes the dialog and removes the site's
 * card. Then it shifts the numbered title and url preferences above the removed slot down by one,
 * renumbers the remaining cards to match, and stores a count one lower. Slots are numbered from 1,
 * and each card's siteId is its slot.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.fenvoro.appTV.model.Site;
import com.fenvoro.appTV.ui.TVMainFragment;

public final class ClearTmpBookmarksListener implements View.OnClickListener {
   public final TVMainFragment fragment;
   /**
    * Number of stored slots, which is also the highest slot number.
    */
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
      // With a count of zero or less, nothing changes, not even the card list.
      if (bookmarkCount > 0) {
         SharedPreferences.Editor editor = preferences.edit();
         mainFragment.bookmarksAdapter.remove(removedSite);

         // Shift the stored bookmarks after the removed one down by one slot
         for(int index = 1; index <= bookmarkCount; ++index) {
             if (index == bookmarkCount) {
                editor.remove("PuffinTV_TmpBookmark_Title_" + index);
                editor.remove("PuffinTV_TmpBookmark_Url_" + index);
             } else if (index >= removedSite.siteId) {
                // Reads go to the stored preferences, which the editor's pending changes don't
                // alter until commit, so each slot gets the original values of the next slot.
                String nextTitle = preferences.getString("PuffinTV_TmpBookmark_Title_" + (index + 1), "");
                String nextUrl = preferences.getString("PuffinTV_TmpBookmark_Url_" + (index + 1), "");
                // A slot blanked by the browsing menu moves down blank too.
                editor.putString("PuffinTV_TmpBookmark_Title_" + index, nextTitle);
                editor.putString("PuffinTV_TmpBookmark_Url_" + index, nextUrl);
             }

            if (index > removedSite.siteId) {
               ArrayObjectAdapter adapter = mainFragment.bookmarksAdapter;
               // Slot index's card, found by its id: a blank slot has no card.
               int position = adapter.size() - 1;
               while (position >= 0 && ((Site) adapter.get(position)).siteId != index) {
                  position--;
               }
               if (position < 0) {
                  continue;
               }
               Site current = (Site)adapter.get(position);
               // Only the id changes; every other field is copied into the new Site, and replace
               // keeps the card at its position.
               Site updated = new Site(index - 1, current.category, current.title, current.summary, current.siteUrl, current.bgImageUrl, current.bgColor, current.cardImageUrl);

               mainFragment.bookmarksAdapter.replace(position, updated);
            }
         }

         // commit writes synchronously, so the shifted slots and the new count are saved together.
         editor.putInt("PuffinTV_TmpBookmark_Count", bookmarkCount - 1);
         editor.commit();
      }

   }
}
