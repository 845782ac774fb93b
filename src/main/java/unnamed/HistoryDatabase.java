/*
 * Queries the histories table newest first, and returns null until dbHelper has been set.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class HistoryDatabase {
    public static HistoryQueries dbHelper;

    public static Cursor queryHistories(long filterTimestamp, int limit) {
        if (dbHelper == null) return null;
        StringBuilder stringBuilder = new StringBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		stringBuilder.append("created_at > 0");
		// Zero means no upper bound; otherwise the value is Unix seconds, so 1000 keeps rows
		// created at or before datetime(1000,'unixepoch').
		if (filterTimestamp != 0)
			stringBuilder.append(" AND " +
				String.format(Locale.ENGLISH, "%s <= datetime(%d,'unixepoch')", "created_at", filterTimestamp));
		
        // A limit of zero or less passes null, so every matching row is returned.
        return db.query("histories", HistoryQueries.COLUMNS, stringBuilder.toString(),
					null, null, null, "created_at DESC",
					limit > 0 ? String.valueOf(limit) : null);
    }
}
