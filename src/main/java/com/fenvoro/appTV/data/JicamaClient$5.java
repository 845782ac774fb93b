package com.fenvoro.appTV.data;

import org.json.JSONObject;

/** Delete-URL reply: whether the service dropped the pushed URL; a dropped one leaves pushedUrls too. */
public class JicamaClient$5 extends JicamaClient.Callback {
    public final JicamaClient client;
    public final String url;
    public final JicamaClient.OnResultCallback callback;

    public JicamaClient$5(JicamaClient client, String url, JicamaClient.OnResultCallback callback) {
        this.client = client;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void success(JSONObject reply) throws Exception {
        boolean deleted = reply.getBoolean("deleted");
        if (deleted && client.pushedUrls != null) {
            client.pushedUrls.remove(url);
        }
        callback.onResult(deleted);
    }

    @Override
    public void failure(String error) {
        callback.onError(error);
    }
}
