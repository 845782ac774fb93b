package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvoro.puffindownloadmanager.PuffinDownloadRequest;

import java.util.ArrayList;

/**
 * The download service's queue: each request it was given, with the bytes saved so far and the
 * server's ETag, so that an interrupted download can resume.
 */
public class DownloadDatabase2 extends SQLiteOpenHelper {

    public DownloadDatabase2(Context context) {
        super(context, "download_queue.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, request TEXT,"
                + " bytesDownloaded INTEGER DEFAULT 0, totalBytes INTEGER DEFAULT -1, eTag TEXT,"
                + " startTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertDownload(PuffinDownloadRequest request) {
        ContentValues values = new ContentValues();
        values.put("request", request.toJson());
        values.put("totalBytes", request.size);
        values.put("startTime", System.currentTimeMillis());
        return getWritableDatabase().insert("downloads", null, values);
    }

    public void deleteDownload(long id) {
        getWritableDatabase().delete("downloads", "_id = ?", new String[]{String.valueOf(id)});
    }

    /** A null eTag keeps the stored one. */
    public void updateDownload(long id, long bytesDownloaded, long totalBytes, String eTag) {
        ContentValues values = new ContentValues();
        values.put("bytesDownloaded", bytesDownloaded);
        values.put("totalBytes", totalBytes);
        if (eTag != null) {
            values.put("eTag", eTag);
        }
        getWritableDatabase().update("downloads", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public Iterable<DownloadTracker> getAllDownloads() {
        return queryDownloads(getReadableDatabase(), null, null);
    }

    /** A row whose request can't be read gives a tracker with a null request. */
    public ArrayList<DownloadTracker> queryDownloads(SQLiteDatabase db, String selection, String[] selectionArgs) {
        ArrayList<DownloadTracker> trackers = new ArrayList<>();
        Cursor cursor = db.query("downloads", null, selection, selectionArgs, null, null, "_id");
        while (cursor.moveToNext()) {
            String json = cursor.getString(cursor.getColumnIndexOrThrow("request"));
            DownloadTracker tracker = new DownloadTracker(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                    json == null ? null : PuffinDownloadRequest.fromJson(json));
            tracker.bytesDownloaded = cursor.getLong(cursor.getColumnIndexOrThrow("bytesDownloaded"));
            tracker.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("totalBytes"));
            tracker.errorMessage = cursor.getString(cursor.getColumnIndexOrThrow("eTag"));
            tracker.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("startTime"));
            trackers.add(tracker);
        }
        cursor.close();
        return trackers;
    }
}
