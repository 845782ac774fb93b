package com.fenvoro.appTV.data;

import org.json.JSONObject;

/** Chat-bot URL reply. */
public class JicamaClient$11 extends JicamaClient.Callback {
    public final JicamaClient client;
    public final JicamaClient.OnResultCallback callback;

    public JicamaClient$11(JicamaClient client, JicamaClient.OnResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void success(JSONObject reply) throws Exception {
        callback.onResult(reply.getString("url"));
    }

    @Override
    public void failure(String error) {
        callback.onError(error);
    }
}
