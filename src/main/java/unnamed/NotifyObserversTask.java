package unnamed;

import com.fenvoro.lemonade.BrowserClient;

import java.util.Iterator;

import org.chromium.base.ObserverList;

public final class NotifyObserversTask implements Runnable {
    public final BrowserClient client;

    public NotifyObserversTask(BrowserClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        Iterator<BrowserClient.VisibilityListener> it = this.client.visibilityObservers.iterator();
        while (true) {
            ObserverList.ObserverListIterator listIterator = (ObserverList.ObserverListIterator) it;
            if (listIterator.hasNext()) {
                ((BrowserClient.VisibilityListener) listIterator.next()).onEnabledChanged(true);
            } else {
                return;
            }
        }
    }
}
