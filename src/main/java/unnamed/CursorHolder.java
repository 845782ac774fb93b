/*
 * Holds one mutable Cursor reference; both constructors leave it null.
 */
package unnamed;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;

    public CursorHolder() {}

    public CursorHolder(ZeroLongThreadLocal source) {}
}
