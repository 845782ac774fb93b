/*
 * Looks up and removes rows in the platform TV provider: the channel whose display name matches
 * the app label, and preview programs matched by content_id. Both lookups walk a cursor from
 * ContentResolver.query, close it on every path, and map a missing row or any Exception to a
 * sentinel (-1 or null). deleteChannel builds on findChannelByContentId, and toChannelUri rewrites
 * web URLs into custom-scheme URIs. One shared instance lives in Holder.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;

import com.fenvoro.appTV.UpdateHomeScreenChannelReceiver;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

public class ChannelProvider {
    public static class Holder {
        /**
         * The instance is created the first time Holder is touched, and class initialization
         * guarantees this happens once.
         */
        public static final ChannelProvider INSTANCE = new ChannelProvider(null);
    }

    /**
     * The argument is ignored; Holder passes null.
     */
    public ChannelProvider(ChannelBuilder channelBuilder) {
    }

    public final long findPuffinChannelId() {
        Context context = LemonUtilities.appContext;
        Cursor query;
        try {
            query = context.getContentResolver().query(TvContract.Channels.CONTENT_URI, null, null, null, null);
            if (query != null) {
                try {
                    // Only the first channel row is checked against the Puffin label.
                    if (query.getCount() > 0) {
                        query.moveToNext();
                        ChannelBuilderResult channel = ChannelBuilderResult.fromCursor(query);
                        if (channel.values.getAsString("display_name").equals(context.getString(R.string.puffin_label))) {
                            Long asLong = channel.values.getAsLong("_id");
                            // A row without an _id yields -1, the same value as no match. A null
                            // display_name throws inside the inner try, the cursor is closed, and
                            // the outer catch also turns that into -1.
                            long longValue = asLong == null ? -1L : asLong.longValue();
                            query.close();
                            return longValue;
                        }
                    }
                } catch (Throwable error) {
                    try {
                        throw error;
                    } catch (Throwable rethrown) {
                        try {
                            query.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw rethrown;
                    }
                }
            }
            if (query != null) {
                query.close();
            }
            // Reached on a null cursor, an empty one, or a first row with a different name.
            return -1L;
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * Scans every web-app row (not the home-screen receiver's bookmarks and history) and returns
     * the first whose content_id equals str. Returns null on no match, a null cursor, or any
     * exception, including a row with a null content_id.
     */
    public final TvProgram findChannelByContentId(String str) {
        Context context = LemonUtilities.appContext;
        Cursor query;
        try {
            // In SQLite IS NOT is null-safe, so rows with no internal_provider_id are kept along
            // with those from any other provider.
            query = context.getContentResolver().query(TvContract.PreviewPrograms.CONTENT_URI, null, "internal_provider_id IS NOT ?", new String[]{UpdateHomeScreenChannelReceiver.PROVIDER_ID}, null);
            if (query != null) {
                try {
                    int count = query.getCount();
                    // Rows are read in provider order, and the first match is returned after
                    // closing the cursor early.
                    for (int i = 0; i < count; i++) {
                        query.moveToNext();
                        TvProgram program = TvProgram.fromCursor(query);
                        if (program.values.getAsString("content_id").equals(str)) {
                            query.close();
                            return program;
                        }
                    }
                } catch (Throwable error) {
                    try {
                        throw error;
                    } catch (Throwable rethrown) {
                        try {
                            query.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw rethrown;
                    }
                }
            }
            if (query != null) {
                query.close();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public final Uri toChannelUri(String str) {
        return Uri.parse(str.replaceAll("^http:\\/\\/", "puffin-channel://").replaceAll("^https:\\/\\/", "puffin-channels://"));
    }

    public boolean deleteChannel(String str) {
        Context context = LemonUtilities.appContext;
        BaseTvProgram program = findChannelByContentId(str);
        if (program == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Long asLong = program.values.getAsLong("_id");
        // True means a matching row was found; the row count returned by delete is not checked,
        // and a null _id targets id -1.
        contentResolver.delete(ContentUris.withAppendedId(TvContract.PreviewPrograms.CONTENT_URI, asLong == null ? -1L : asLong.longValue()), null, null);
        return true;
    }
}
