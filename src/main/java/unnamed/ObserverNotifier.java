/*
 * Passes one DownloadEvent to every listener registered on the host DownloadNotifier, in iteration
 * order; an exception from a listener stops delivery to the rest.
 */
package unnamed;

import java.util.Iterator;

public final class ObserverNotifier {
    public final DownloadNotifier host;

    public final void notifyObservers(DownloadEvent event) {
        Iterator<DownloadNotifier.DownloadListener> it = host.listeners.iterator();
        while (it.hasNext()) {
            it.next().onDownloadUpdated(event);
        }
    }

    public ObserverNotifier(DownloadNotifier downloadNotifier) {
        this.host = downloadNotifier;
    }
}
