package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/** A TV-provider row as its column values. */
public class ChannelRecord {
    public final ContentValues values;

    public ChannelRecord(ChannelBuilder builder) {
        values = builder.values;
    }

    /** The columns of the cursor's current row. */
    public static ChannelBuilder read(Cursor cursor) {
        ChannelBuilder builder = new ChannelBuilder();
        DatabaseUtils.cursorRowToContentValues(cursor, builder.values);
        return builder;
    }
}
