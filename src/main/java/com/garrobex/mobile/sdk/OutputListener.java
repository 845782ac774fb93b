package com.garrobex.mobile.sdk;

/**
 * Receives what the metrics script outputs: the URLs it asks to send.
 */
public interface OutputListener {
    void onOutput(String output);
}
