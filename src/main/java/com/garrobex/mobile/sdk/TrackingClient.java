package com.garrobex.mobile.sdk;

/**
 * Sends a tracking pixel: a GET of the base URL followed by the pixel's path and query.
 */
public final class TrackingClient {
    private final PlayerHost host;

    public TrackingClient(PlayerHost host) {
        this.host = host;
    }

    public void send(String baseUrl, String pathAndQuery) {
        host.fetch(baseUrl + pathAndQuery, new EmptyResponseParser(), new EmptyResponseHandler());
    }
}
