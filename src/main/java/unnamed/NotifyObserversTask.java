/*
 * Runnable that tells each visibility listener of a BrowserClient about the enabled value captured
 * at construction.
 */
package unnamed;

import com.fenvoro.lemonade.BrowserClient;

import java.util.Iterator;

import org.chromium.base.ObserverList;

public final class NotifyObserversTask implements Runnable {
    public final BrowserClient client;
    public final boolean enabled;

    public NotifyObserversTask(BrowserClient client, boolean enabled) {
        this.client = client;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        Iterator<BrowserClient.VisibilityListener> it = this.client.visibilityObservers.iterator();
        while (true) {
            // The cast requires visibilityObservers to hand out ObserverList iterators; any other
            // iterator type throws ClassCastException.
            ObserverList.ObserverListIterator listIterator = (ObserverList.ObserverListIterator) it;
            // Every listener receives onEnabledChanged with the same value, and the loop ends when
            // the iterator runs out.
            if (listIterator.hasNext()) {
                ((BrowserClient.VisibilityListener) listIterator.next()).onEnabledChanged(enabled);
            } else {
                return;
            }
        }
    }
}
