/*
 * Callback interface extending ActionCallbackBase with hooks for commands with extras, a resource
 * URI with saved page info, readiness and named events.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public interface ActionCallback extends ActionCallbackBase {
    void onCommand(String command, Bundle extras);

    void onResourceUri(Uri resourceUri, Bundle savedPageInfo);

    void onReady();

    void onEvent(String event, Bundle extras);
}
