/*
 * Sends telemetry payloads to one fixed URL through the HttpRequester. Each payload goes with its
 * own encoder, and one empty-response parser and handler are reused for every send.
 */
package com.garrobex.mobile.sdk;

public final class TelemetrySender {
    public final String sessionId;
    private final String url;
    private final EmptyResponseParser parser = new EmptyResponseParser();
    private final EmptyResponseHandler handler = new EmptyResponseHandler();
    private final HttpRequester host;

    public TelemetrySender(HttpRequester host, String sessionId, String url) {
        this.host = host;
        this.sessionId = sessionId;
        this.url = url;
    }

    public void send(TelemetryEvent event) {
        // Plain events go through the generic path with a new event encoder.
        send(event, new TelemetryEventEncoder());
    }

    public <T> void send(T data, Encoder<T> encoder) {
        host.send(url, data, encoder, parser, handler);
    }

    /**
     * The url parameter is the failed request's address put into the payload; the event itself
     * still goes to this sender's own url.
     */
    public void sendError(String url, String response) {
        send(new VideoServiceJsonParsingErrorData(sessionId, url, response), new VideoServiceJsonParsingErrorEncoder());
    }
}
