/*
 * Records a page visit in the histories table as a Callable. Unless Analytics.isIgnoredUrl rejects
 * the URL, it looks for a row with the same url whose created_at is at or after the start of the
 * current day; if one exists, that row's timestamp and title are refreshed, otherwise a new row is
 * inserted. Synchronizing on the helper makes this read-then-write atomic with respect to other
 * code that locks the same helper.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

public final class HistoryUpdateTask implements Callable<Object> {
    public final String url;
    public final String title;

    public HistoryUpdateTask(final String url, final String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public Object call() throws Exception {
        final SQLiteOpenHelper helper = HistoryDatabase.dbHelper;
        final String url = this.url;
        final String title = this.title;
        if (!Analytics.isIgnoredUrl(url)) {
            synchronized (helper) {
                final SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                // Start of today
                final Calendar calendar = new GregorianCalendar();
                // These four calls clear the time fields, so the date string used by the query
                // marks midnight of the current day.
                calendar.set(11, 0);
                calendar.set(12, 0);
                calendar.set(13, 0);
                calendar.set(14, 0);
                final String startOfDay = Analytics.formatDate(calendar.getTime());
                final String selection = "url = ?" + " AND " + "created_at" + " >= ?";
                final String[] selectionArgs = { url, startOfDay };
                final Cursor cursor = writableDatabase.query("histories", HistoryQueries.COLUMNS, selection, selectionArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Column 0 of HistoryQueries.COLUMNS is used as the row's _id in the update
                    // below; only the first matching row is updated.
                    final int historyId = cursor.getInt(0);
                    final ContentValues contentValues = new ContentValues();
                    // A null title leaves the stored title unchanged and only moves created_at
                    // forward.
                    if (title != null) {
                        contentValues.put("title", title);
                    }
                    contentValues.put("created_at", Analytics.formatDate(new Date()));
                    writableDatabase.update("histories", contentValues, "_id = ?", new String[]{ String.valueOf(historyId) });
                    cursor.close();
                }
                else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    final ContentValues contentValues2 = new ContentValues();
                    // The inserted row sets only title and url; created_at is not set here.
                    contentValues2.put("title", title);
                    contentValues2.put("url", url);
                    writableDatabase.insert("histories", null, contentValues2);
                }
            }
        }
        return null;
    }
}
