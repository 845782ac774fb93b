/*
 * Listens for events from an EventSource and, when the incoming map carries an "event" entry,
 * walks every subscriber registered in the hub and checks its active flag while holding that
 * subscriber's monitor.
 */
package unnamed;

import java.util.Map;

public final class EventCallback implements EventSource.EventListener {

    public final EventHub hub;

    public EventCallback(EventHub hub) {
        this.hub = hub;
    }

    @Override
    public final void onEvent(Map<String, Object> data) {
        Object eventName = data.get("event");
        // Maps without an "event" entry are ignored entirely.
        if (eventName != null) {
            eventName.toString();
            for (EventSubscriber subscriber : hub.subscribers.values()) {
                synchronized (subscriber) {
                    // Every subscriber is expected to be active at this point.
                    if (!subscriber.active) {
                        throw null;
                    }
                }
            }
        }
    }
}
