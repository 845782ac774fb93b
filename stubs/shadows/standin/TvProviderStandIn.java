/*
 * Stand-in for the system TV provider (authority android.media.tv), which a TV device has and
 * Robolectric lacks: the channels and preview programs tables in an in-memory SQLite database,
 * with query, insert, update and delete as the app calls them; a new channel is not browsable, as
 * there. Tests register it with
 * Robolectric.setupContentProvider(TvProviderStandIn.class, "android.media.tv").
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class TvProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY, type TEXT, display_name TEXT, app_link_intent_uri TEXT,"
                + " browsable INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE preview_program (_id INTEGER PRIMARY KEY, channel_id INTEGER, type INTEGER, title TEXT,"
                + " short_description TEXT, content_id TEXT, poster_art_uri TEXT, intent_uri TEXT, internal_provider_id TEXT,"
                + " browsable INTEGER DEFAULT 1)");
        return true;
    }

    /** The table of a URI such as content://android.media.tv/preview_program[/id]. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String byId(Uri uri, String selection) {
        return uri.getPathSegments().size() > 1 ? "_id = " + ContentUris.parseId(uri) : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, byId(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), byId(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, byId(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
