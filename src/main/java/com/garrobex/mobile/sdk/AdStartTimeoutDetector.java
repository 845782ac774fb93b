/*
 * Holds a single public, mutable AdTimeout field, which stays null until a caller assigns it.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.model.AdTimeout;

public final class AdStartTimeoutDetector {
    public AdTimeout adTimeout;

    public AdStartTimeoutDetector() {

    }
}
