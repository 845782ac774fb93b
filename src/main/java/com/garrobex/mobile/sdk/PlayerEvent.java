package com.garrobex.mobile.sdk;

import java.util.List;

/**
 * What the player passes to its event listeners with each state.
 */
public final class PlayerEvent {
    public enum EventType { CONTENT, AD }

    public final EventType type;
    public final AdSession adSession;
    public final Ad ad;

    public PlayerEvent(EventType type, String adSessionId, List<AdEvent> adEvents) {
        this.type = type;
        this.adSession = new AdSession(adSessionId);
        this.ad = new Ad(adEvents);
    }

    public static final class AdSession {
        public final String id;

        AdSession(String id) {
            this.id = id;
        }
    }

    public static final class Ad {
        public final List<AdEvent> events;

        Ad(List<AdEvent> events) {
            this.events = events;
        }
    }
}
