/*
 * Tells every visibility observer registered on the browser client that it is no longer active by
 * calling onActiveChanged(false) on each one.
 */
package unnamed;

import com.fenvoro.lemonade.BrowserClient;

public final class BrowserClientNotifier implements Runnable {
    public final BrowserClient browser;

    public BrowserClientNotifier(BrowserClient client) {
        browser = client;
    }

    @Override
    public final void run() {
        for (BrowserClient.VisibilityListener listener : browser.visibilityObservers)
            listener.onActiveChanged(false);
    }
}
