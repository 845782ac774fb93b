package com.garrobex.mobile.sdk;

/**
 * Sends each URL the metrics script outputs with a GET; the answer is not read.
 */
public final class MetricsCollector implements OutputListener {
    private final PlayerHost host;

    public MetricsCollector(PlayerHost host) {
        this.host = host;
    }

    @Override
    public void onOutput(String url) {
        host.fetch(url, new EmptyResponseParser(), new EmptyResponseHandler());
    }
}
