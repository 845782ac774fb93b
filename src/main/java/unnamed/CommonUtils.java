package unnamed;

import android.content.ContentValues;

/** Drops the columns a platform version does not know before a TV-provider write. */
public class CommonUtils {
    public static void removeAll(ContentValues values, String... keys) {
        for (String key : keys) {
            values.remove(key);
        }
    }
}
