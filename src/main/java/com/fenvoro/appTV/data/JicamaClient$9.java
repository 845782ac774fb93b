package com.fenvoro.appTV.data;

import org.json.JSONObject;

/** Unbind reply: the service's answer text. */
public class JicamaClient$9 extends JicamaClient.Callback {
    public final JicamaClient client;
    public final JicamaClient.OnResultCallback callback;

    public JicamaClient$9(JicamaClient client, JicamaClient.OnResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void success(JSONObject reply) throws Exception {
        callback.onResult(reply.getString("result"));
    }

    @Override
    public void failure(String error) {
        callback.onError(error);
    }
}
