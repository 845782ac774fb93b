/*
 * Runnable that tells every visibility listener registered on a BrowserClient that it has become
 * active, calling onActiveChanged(true) on each one in iteration order.
 */
package unnamed;

import com.fenvoro.lemonade.BrowserClient;

import java.util.Iterator;

import org.chromium.base.ObserverList;

public final class BrowserClientObserverNotifier implements Runnable {
    public final BrowserClient client;

    public BrowserClientObserverNotifier(BrowserClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        // The iterator is cast to ObserverList's own iterator type, and the loop returns once
        // hasNext reports no more listeners.
        Iterator<BrowserClient.VisibilityListener> it = this.client.visibilityObservers.iterator();
        while (true) {
            ObserverList.ObserverListIterator observerListIterator = (ObserverList.ObserverListIterator) it;
            if (!observerListIterator.hasNext()) {
                return;
            }
            ((BrowserClient.VisibilityListener) observerListIterator.next()).onActiveChanged(true);
        }
    }
}
