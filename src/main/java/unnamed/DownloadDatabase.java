package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.chromium.base.ContextUtils;

import java.util.ArrayList;

/**
 * The user's list of downloads, local and cloud, one row each; the home's Downloads row shows it.
 * One instance per incognito flag; the incognito list lives in memory only.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    public static DownloadDatabase normal;
    public static DownloadDatabase incognito;

    public DownloadDatabase(Context context, boolean incognito) {
        super(context, incognito ? null : "downloads.db", null, 1);
    }

    public static synchronized DownloadDatabase getInstance(boolean incognito) {
        if (incognito) {
            if (DownloadDatabase.incognito == null) {
                DownloadDatabase.incognito = new DownloadDatabase(ContextUtils.sApplicationContext, true);
            }
            return DownloadDatabase.incognito;
        }
        if (normal == null) {
            normal = new DownloadDatabase(ContextUtils.sApplicationContext, false);
        }
        return normal;
    }

    public static DownloadDatabase getInstance() {
        return getInstance(false);
    }

    public static SQLiteOpenHelper getHelper(boolean incognito) {
        return getInstance(incognito);
    }

    public static DownloadDatabase listDownloads(boolean incognito) {
        return getInstance(incognito);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, path TEXT,"
                + " webpage TEXT, time INTEGER, size INTEGER, currentSize INTEGER, cloudProvider INTEGER,"
                + " state INTEGER, cookie TEXT, mimetype TEXT, referrer TEXT, userAgent TEXT, rbsAddr TEXT,"
                + " rbsPort INTEGER, canceled INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Long> getIds() {
        ArrayList<Long> ids = new ArrayList<>();
        Cursor cursor = queryDownloads();
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }

    public synchronized TrackingRecord insertRecord(ConnectionInfo info, String path, long size, long time,
                                                    String userAgent, String fileName) {
        ContentValues values = new ContentValues();
        values.put("filename", fileName);
        values.put("path", path);
        values.put("webpage", info.url);
        values.put("time", time);
        values.put("size", size);
        values.put("currentSize", 0);
        values.put("cloudProvider", info.cloudProvider.ordinal());
        values.put("state", DownloadState.START.ordinal());
        values.put("cookie", info.cookie);
        values.put("mimetype", info.mimeType);
        values.put("referrer", info.referer);
        values.put("userAgent", userAgent);
        values.put("rbsAddr", info.rbsAddr);
        values.put("rbsPort", info.rbsPort);
        values.put("canceled", 0);
        return getRecord(getWritableDatabase().insert("downloads", null, values));
    }

    /** A null argument leaves its column unchanged. */
    public synchronized void updateRecord(long id, Long currentSize, Long size, DownloadState state, String path) {
        ContentValues values = new ContentValues();
        if (currentSize != null) {
            values.put("currentSize", currentSize);
        }
        if (size != null) {
            values.put("size", size);
        }
        if (state != null) {
            values.put("state", state.ordinal());
        }
        if (path != null) {
            values.put("path", path);
        }
        if (values.size() > 0) {
            getWritableDatabase().update("downloads", values, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public TrackingRecord findRecord(String path, Uri webpage) {
        Cursor cursor = getReadableDatabase().query("downloads", null, "path = ? AND webpage = ?",
                new String[]{path, webpage.toString()}, null, null, null);
        TrackingRecord record = cursor.moveToFirst() ? readRecord(cursor) : null;
        cursor.close();
        return record;
    }

    /** The row with this id, or null. */
    public TrackingRecord getRecord(long id) {
        Cursor cursor = getReadableDatabase().query("downloads", null, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        TrackingRecord record = cursor.moveToFirst() ? readRecord(cursor) : null;
        cursor.close();
        return record;
    }

    public Cursor queryDownloads() {
        return getReadableDatabase().query("downloads", new String[]{"_id"}, null, null, null, null, "time DESC");
    }

    public void deleteAll() {
        getWritableDatabase().delete("downloads", null, null);
    }

    public static TrackingRecord readRecord(Cursor cursor) {
        TrackingRecord record = new TrackingRecord();
        record.timestampMillis = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        record.name = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
        record.origin = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        record.value = cursor.getString(cursor.getColumnIndexOrThrow("webpage"));
        record.createdTime = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
        record.triggerTime = cursor.getLong(cursor.getColumnIndexOrThrow("currentSize"));
        record.priority = ConnectionInfo.CloudProvider.values()[cursor.getInt(cursor.getColumnIndexOrThrow("cloudProvider"))];
        record.dataType = DownloadState.fromOrdinal(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
        record.unit = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
        record.description = cursor.getString(cursor.getColumnIndexOrThrow("rbsAddr"));
        record.ttl = cursor.getLong(cursor.getColumnIndexOrThrow("rbsPort"));
        record.active = cursor.getInt(cursor.getColumnIndexOrThrow("canceled")) != 0;
        return record;
    }
}
