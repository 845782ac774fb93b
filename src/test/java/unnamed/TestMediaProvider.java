package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests' "media" provider, which Robolectric lacks: Downloads entries by name. Their bytes go to
 * the streams a test registers with the content resolver.
 */
public class TestMediaProvider extends ContentProvider {
    public final List<String> names = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        names.add(values.getAsString(MediaStore.Downloads.DISPLAY_NAME));
        return ContentUris.withAppendedId(uri, names.size() - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
        cursor.addRow(new Object[]{"/storage/emulated/0/Download/" + names.get((int) ContentUris.parseId(uri))});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
