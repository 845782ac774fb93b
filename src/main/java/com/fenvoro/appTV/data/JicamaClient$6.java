package com.fenvoro.appTV.data;

import org.json.JSONObject;

/** Verify-code reply: the code, valid for 300 s. */
public class JicamaClient$6 extends JicamaClient.Callback {
    public final JicamaClient client;
    public final JicamaClient.OnResultCallback callback;

    public JicamaClient$6(JicamaClient client, JicamaClient.OnResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void success(JSONObject reply) throws Exception {
        callback.onResult(reply.getString("code"));
    }

    @Override
    public void failure(String error) {
        callback.onError(error);
    }
}
