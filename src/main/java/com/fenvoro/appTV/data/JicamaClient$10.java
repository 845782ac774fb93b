package com.fenvoro.appTV.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Bound-accounts reply, flattened to id, name, id, name, ... */
public class JicamaClient$10 extends JicamaClient.Callback {
    public final JicamaClient client;
    public final JicamaClient.OnResultCallback callback;

    public JicamaClient$10(JicamaClient client, JicamaClient.OnResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void success(JSONObject reply) throws Exception {
        List<String> flat = new ArrayList<>();
        JSONArray accounts = reply.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            flat.add(accounts.getJSONObject(i).getString("id"));
            flat.add(accounts.getJSONObject(i).getString("name"));
        }
        callback.onResult(flat);
    }

    @Override
    public void failure(String error) {
        callback.onError(error);
    }
}
