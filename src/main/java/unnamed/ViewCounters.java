package unnamed;

import android.database.Cursor;

import com.fenvoro.appTV.model.UrlSuggestion;

/**
 * Static fields, so every counter is shared across the whole process.
 */
public final class ViewCounters {
    public static int firstCount;
    public static int secondCount;
    public static int thirdCount;

    /** Maps the current row of a suggestion cursor (id, keyword, url, type) to a suggestion. */
    public UrlSuggestion toSuggestion(Cursor cursor) {
        return new UrlSuggestion(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                SearchSuggestionAdapter.SuggestionType.fromValue(cursor.getInt(3)));
    }
}
