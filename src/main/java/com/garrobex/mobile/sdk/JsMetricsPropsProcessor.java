/*
 * Forwards each player state change to a JsProcessorThread worker as message 2, then sends message
 * 0 once the session completes.
 */
package com.garrobex.mobile.sdk;

import android.os.Handler;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

public final class JsMetricsPropsProcessor implements PlayerStateObserver {

    private final JsProcessorThread bridge;
    /**
     * Latches after the completing state, so later changes are dropped and message 0 is sent at
     * most once.
     */
    private boolean completed;

    public JsMetricsPropsProcessor(JsProcessorThread bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onPlayerStateChanged(Properties props) {
        if (!completed) {
            Handler handler = bridge.workerHandler;
            // message 2: properties change
            handler.sendMessage(handler.obtainMessage(2, props));
            if (props.isSessionCompleted) {
                completed = true;
                // message 0: session completed
                bridge.workerHandler.sendEmptyMessage(0);
            }
        }
    }
}
