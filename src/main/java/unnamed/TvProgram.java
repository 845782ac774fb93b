package unnamed;

import android.database.Cursor;

/** A preview program of the app's home-screen channel. */
public class TvProgram extends BaseTvProgram {
    public static class Builder extends ChannelBuilder {
    }

    public TvProgram(ChannelBuilder builder) {
        super(builder);
    }

    public static TvProgram fromCursor(Cursor cursor) {
        return new TvProgram(read(cursor));
    }

    /** Shown on the home screen: the user has not removed it from the channel. */
    public boolean isValid() {
        Integer browsable = values.getAsInteger("browsable");
        return browsable != null && browsable == 1;
    }
}
