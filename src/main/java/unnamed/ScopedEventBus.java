/*
 * Event buses are kept per key. getInstance creates each bus lazily and reuses it afterwards. post
 * delivers to the registry directly on the main thread and otherwise queues a task on the main
 * handler. register finds a subscriber's handler methods, cached per class, and subscribes each
 * one. unregister removes that subscriber's registrations from every event type. The subscribers
 * list guards both register and unregister against duplicate or unknown objects.
 */
package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public final class ScopedEventBus {
    public List<Object> subscribers;
    public BusPoster handler;
    public static ArrayMap<Object, ScopedEventBus> instances = new ArrayMap<>();

    public ScopedEventBus() {
        handler = new BusPoster();
        subscribers = new ArrayList<>();
    }

    /**
     * Synchronized on the class, so concurrent first calls for the same key get the same bus.
     */
    public static synchronized ScopedEventBus getInstance(Object key) {
        ScopedEventBus instance = instances.getOrDefault(key, null);
        if (instance == null) {
            instance = new ScopedEventBus();
            instances.put(key, instance);
        }
        return instance;
    }

    public void post(Object event) {
        BusPoster poster = handler;
        // Deliver directly on the main thread, otherwise hand over to the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            poster.registry.post(event);
        } else {
            // Off the main thread, the event is wrapped in a BusPostTask for the main handler.
            poster.mainHandler.post(new BusPostTask(poster, event));
        }
    }

    public boolean register(Object subscriber) {
        // Registering the same object twice returns false and subscribes nothing.
        if (subscribers.contains(subscriber)) {
            return false;
        }
        subscribers.add(subscriber);

        SubscriberRegistry registry = handler.registry;
        Class<?> subscriberClass = subscriber.getClass();
        HandlerMethodFinder finder = registry.methodFinder;
        // The handler method lookup runs once per class, and later subscribers of that class reuse
        // the cached list.
        List<HandlerMethod> methods = HandlerMethodFinder.methodCache.get(subscriberClass);
        if (methods == null) {
            HandlerMethodFinder.SearchState state = finder.prepareSearchState();
            state.currentClass = subscriberClass;
            state.skipSuperclasses = false;
            state.indexInfo = null;
            // Walk up the class hierarchy, using indexed info where available and reflection otherwise.
            while (state.currentClass != null) {
                IndexedHandlerInfo info;
                // Index info is reused only when its super info describes exactly the class being
                // visited. Otherwise the class is scanned by reflection.
                if (state.indexInfo != null && state.indexInfo.getSuperInfo() != null) {
                    info = state.indexInfo.getSuperInfo();
                    if (state.currentClass != info.getHandlerClass()) {
                        info = null;
                    }
                } else {
                    info = null;
                }
                state.indexInfo = info;
                if (info != null) {
                    for (HandlerMethod method : info.getHandlerMethods()) {
                        if (state.checkAdd(method.method, method.eventType)) {
                            state.foundMethods.add(method);
                        }
                    }
                } else {
                    finder.findUsingReflection(state);
                }
                state.moveToSuperclass();
            }
            methods = finder.collectAndRelease(state);
            // The subscriber is taken off the list before throwing, so a failed register leaves no
            // trace in this bus.
            if (methods.isEmpty()) {
                subscribers.remove(subscriber);
                throw new BusException("Subscriber " + subscriberClass
                        + " and its super classes have no public methods with the @Subscribe annotation");
            }
            HandlerMethodFinder.methodCache.put(subscriberClass, methods);
        }
        // Subscribing happens under the registry lock, which unregister also takes.
        synchronized (registry) {
            for (HandlerMethod method : methods) {
                registry.subscribe(subscriber, method);
            }
            return true;
        }
    }

    public boolean unregister(Object subscriber) {
        // Objects this bus never accepted return false, and nothing else is touched.
        if (!subscribers.remove(subscriber)) {
            return false;
        }
        SubscriberRegistry registry = handler.registry;
        synchronized (registry) {
            List eventTypes = registry.typesBySubscriber.get(subscriber);
            if (eventTypes != null) {
                for (Object eventType : eventTypes) {
                    List registrations = registry.subscriptionsByEventType.get(eventType);
                    if (registrations != null) {
                        int size = registrations.size();
                        for (int i = 0; i < size; i++) {
                            Registration registration = (Registration) registrations.get(i);
                            if (registration.subscriber == subscriber) {
                                // The registration is flagged inactive as well as removed from the
                                // list.
                                registration.active = false;
                                registrations.remove(i);
                                // Stepping i and size back makes the element that shifted into
                                // slot i get checked too. For example, removing the first of [A,
                                // A, B] still finds the second A.
                                i--;
                                size--;
                            }
                        }
                    }
                }
                registry.typesBySubscriber.remove(subscriber);
            } else {
                // With no event types recorded, only a warning is logged, and the method still
                // returns true.
                registry.logger.log(Level.WARNING,
                        "Subscriber to unregister was not registered before: " + String.valueOf(subscriber.getClass()));
            }
        }
        return true;
    }
}
