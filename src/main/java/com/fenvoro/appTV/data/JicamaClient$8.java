package com.fenvoro.appTV.data;

import org.json.JSONObject;

import java.util.ArrayList;

/** Clear-pushed reply: the service holds no pushed URL any more. */
public class JicamaClient$8 extends JicamaClient.Callback {
    public final JicamaClient client;
    public final JicamaClient.OnResultCallback callback;

    public JicamaClient$8(JicamaClient client, JicamaClient.OnResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void success(JSONObject reply) throws Exception {
        client.pushedUrls = new ArrayList<>();
        callback.onResult(Boolean.TRUE);
    }

    @Override
    public void failure(String error) {
        callback.onError(error);
    }
}
