package com.fenvoro.appTV.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Pushed-URL reply: the list, also kept in client.pushedUrls. */
public class JicamaClient$7 extends JicamaClient.Callback {
    public final JicamaClient client;
    public final JicamaClient.OnResultCallback callback;

    public JicamaClient$7(JicamaClient client, JicamaClient.OnResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void success(JSONObject reply) throws Exception {
        List<String> urls = new ArrayList<>();
        JSONArray array = reply.getJSONArray("urls");
        for (int i = 0; i < array.length(); i++) {
            urls.add(array.getString(i));
        }
        client.pushedUrls = urls;
        callback.onResult(urls);
    }

    @Override
    public void failure(String error) {
        callback.onError(error);
    }
}
