// Stand-in for the TV's answer to TvContract.requestChannelBrowsable (the system's TV input
// service and the launcher's prompt, which Robolectric lacks: it publishes no tv_input service, so
// the request went nowhere): the request is granted at once, as when the user agrees, and the
// channel is marked browsable in the TV provider.
package standin;

import android.content.ContentValues;
import android.content.Context;
import android.media.tv.TvContract;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TvContract.class)
public class ShadowTvContract {
    @Implementation
    protected static void requestChannelBrowsable(Context context, long channelId) {
        ContentValues browsable = new ContentValues();
        browsable.put("browsable", 1);
        context.getContentResolver().update(TvContract.buildChannelUri(channelId), browsable, null, null);
    }
}
