package unnamed;

import android.content.ContentValues;

/** Collects the columns of a TV-provider row (a channel or a preview program) before it is written. */
public class ChannelBuilder {
    public final ContentValues values = new ContentValues();
}
