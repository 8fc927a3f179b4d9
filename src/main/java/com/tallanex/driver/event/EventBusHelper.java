/*
 * Wraps the default EventBus behind a lazily created singleton. The first getInstance call creates
 * the instance, and later calls return the same one. Posting and registration are forwarded to
 * that bus.
 */
package com.tallanex.driver.event;

import de.greenrobot.event.EventBus;

public class EventBusHelper {

    private EventBus eventBus;
    private EventBusHelper() {
        eventBus = EventBus.getDefault();
    }
    private static EventBusHelper instance;
    public static EventBusHelper getInstance() {
        if (instance == null) {
            instance = new EventBusHelper();
        }
        return instance;
    }

    /**
     * Asks whether the given object is registered as a subscriber.
     */
    public boolean hasSubscriber(Object event) {
        return eventBus.isRegistered(event);
    }

    /**
     * Posts only when isRegistered(event) is false, that is, when the event object itself is not
     * registered as a subscriber.
     */
    public void postIfUnhandled(Object event) {
        if(eventBus.isRegistered(event)) {
            return;
        }
        eventBus.post(event);
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    public boolean isRegistered(Object subscriber) {
        return eventBus.isRegistered(subscriber);
    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

}
