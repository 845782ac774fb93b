package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * One greenrobot bus per key (an application or activity context), created on first request.
 * Events are delivered on the main thread, by event class, to public {@code @Subscribe} methods.
 */
public class EventBus extends org.greenrobot.eventbus.EventBus {
    public static final Map<Object, EventBus> instances = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance(Object key) {
        EventBus bus = instances.get(key);
        if (bus == null) {
            bus = new EventBus();
            instances.put(key, bus);
        }
        return bus;
    }

    /** A subscriber that is already registered stays registered once. */
    @Override
    public void register(Object subscriber) {
        if (!isRegistered(subscriber)) {
            super.register(subscriber);
        }
    }

    /** Native callbacks post from other threads: those events are handed to the main thread. */
    @Override
    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(() -> super.post(event));
        }
    }
}
