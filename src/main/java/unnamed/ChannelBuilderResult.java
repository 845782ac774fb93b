package unnamed;

import android.database.Cursor;

/** A channel row of the TV provider. */
public class ChannelBuilderResult extends ChannelRecord {
    public static class Builder extends ChannelBuilder {
    }

    public ChannelBuilderResult(ChannelBuilder builder) {
        super(builder);
    }

    public static ChannelBuilderResult fromCursor(Cursor cursor) {
        return new ChannelBuilderResult(read(cursor));
    }
}
