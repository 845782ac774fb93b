package com.garrobex.mobile.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Gives the types of the ad events not seen before.
 */
public final class AdEventRegistry {
    private final Set<AdEvent> seen = Collections.newSetFromMap(new IdentityHashMap<>());

    public Iterable<AdEvent.AdEventType> detect(List<AdEvent> events) {
        List<AdEvent.AdEventType> types = new ArrayList<>();
        for (AdEvent event : events) {
            if (seen.add(event)) types.add(event.type);
        }
        return types;
    }
}
