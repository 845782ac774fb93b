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
        run(parser, handler, () -> ConnectionHandler.download(url, userAgent));
    }
}
