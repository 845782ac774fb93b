/*
 * Holds one DownloadNotifier, built with the application context when the class loads.
 */
package unnamed;

import org.chromium.base.ContextUtils;

public class DownloadNotifierHolder {
    public static final DownloadNotifier instance = new DownloadNotifier(ContextUtils.sApplicationContext);
}
