/*
 * Relays MediaSessionCompat prepare requests to the ActionCallback held in the inherited onPrepare
 * field. Plain prepare becomes onReady, and media id, search and URI requests become onEvent,
 * onMessage and onResourceUri with their extras.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

public class PuffinMediaSessionCallback<T extends ActionCallback> extends PlayFromUriCallback<T> {

    public PuffinMediaSessionCallback(T callback) {
        super(callback);
    }

    @Override
    public void onPrepare() {
        ((ActionCallback)onPrepare).onReady();
    }

    @Override
    public void onPrepareFromMediaId(String s, Bundle bundle) {
        // Sets the bundle's class loader before handing it on, so the receiver can unparcel custom
        // extras.
        MediaSessionCompat.ensureClassLoader(bundle);
        ((ActionCallback)onPrepare).onEvent(s, bundle);
    }

    @Override
    public void onPrepareFromSearch(String s, Bundle bundle) {
        MediaSessionCompat.ensureClassLoader(bundle);
        ((ActionCallback)onPrepare).onMessage(s, bundle);
    }

    @Override
    public void onPrepareFromUri(Uri uri, Bundle bundle) {
        MediaSessionCompat.ensureClassLoader(bundle);
        ((ActionCallback)onPrepare).onResourceUri(uri, bundle);
    }
}
