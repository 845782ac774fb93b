/*
 * Wires JavaScript-based metrics into a player. For each response it builds a collector, a
 * telemetry-backed error reporter and a JsProcessorThread, then fetches the configured script
 * through the host. A loaded script goes to the worker as message 1 together with the response's
 * tracking context, while a failed load is sent as a SOURCE_LOADING error event. The returned
 * observer feeds player state into that same processor.
 */
package com.garrobex.mobile.sdk;

import android.os.Handler;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.Plugin;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig;

/**
 * Provide JavaScript code execution capabilities for metrics reporting
 */
public final class JsMetricsPlugin implements Plugin {

    private final SdkConfig.Tracking.JavaScript config;
    private final PlayerHost host;

    public JsMetricsPlugin(SdkConfig.Tracking.JavaScript config, PlayerHost host) {
        this.config = config;
        this.host = host;
    }


    @Override
    public PlayerStateObserver[] provideObservers(final VideoProviderResponse response) {
        final MetricsCollector collector = new MetricsCollector(host);
        final ErrorReporter reporter = new ErrorReporter(new TelemetrySender(host, config.telemetry.context, config.telemetry.url));
        final JsProcessorThread processor = new JsProcessorThread(reporter, collector);

        host.fetch(config.source, new NoopFilter(), new ResponseHandler() {
            @Override
            public void onResponse(Object result) {
                // The result is cast to String, so any other result type throws ClassCastException
                // here.
                String script = (String) result;
                String context = response.trackingContext.asJson;
                Handler handler = processor.workerHandler;
                // message 1: tracking context and loaded script
                handler.sendMessage(handler.obtainMessage(1, new JsProcessorThread.JsLoadParams(context, script)));
            }

            @Override
            public void onError(ErrorInfo error) {
                String message = ErrorReporter.describe(error);
                TelemetrySender sender = reporter.sender;
                // The error code is sent as text, so code 404 becomes "404".
                sender.send(new ErrorEvent(ErrorEvent.ErrorType.SOURCE_LOADING, sender.sessionId, Integer.toString(error.code), message));
            }
        });

        return new PlayerStateObserver[]{new JsMetricsPropsProcessor(processor)};
    }
}
