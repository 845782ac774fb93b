package com.garrobex.mobile.sdk;

/**
 * Tells when an ad session shows progress for the first time.
 */
public final class ProgressFilter {
    private String lastAdSession;

    public boolean isNewAd(String adSessionId, double progress) {
        if (progress < 0 || adSessionId.equals(lastAdSession)) {
            return false;
        }
        lastAdSession = adSessionId;
        return true;
    }
}
