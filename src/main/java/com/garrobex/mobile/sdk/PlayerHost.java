package com.garrobex.mobile.sdk;

/**
 * The SDK's network side: POSTs (HttpRequester) and GETs through ConnectionHandler, with the
 * config's user agent.
 */
public final class PlayerHost extends HttpRequester {

    public PlayerHost(String userAgent) {
        super(userAgent);
    }

    public void fetch(final String url, final Parser parser, final ResponseHandler handler) {
        // Timeouts of 0 wait as long as the server takes, as send does.
        run(parser, handler, () -> new ConnectionHandler(0, 0).download(url, userAgent));
    }
}
