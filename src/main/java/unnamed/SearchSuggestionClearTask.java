/*
 * Runnable that wipes search suggestion state: it clears the static suggestions, resets the
 * manager's query to empty, and writes an empty "search_suggestion" preference so the cleared
 * value is stored. The manager must be non-null, which is checked first.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvoro.lemonade.LemonUtilities;

import java.util.Objects;

public class SearchSuggestionClearTask implements Runnable {
    public final SearchSuggestionManager searchManager;

    public SearchSuggestionClearTask(SearchSuggestionManager searchManager) {
        this.searchManager = searchManager;
    }

    @Override
    public void run() {
        Objects.requireNonNull(this.searchManager);
        SearchSuggestionManager.setSuggestions("");
        this.searchManager.setQuery("");
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext).edit();
        edit.putString("search_suggestion", "");
        edit.apply();
    }
}
