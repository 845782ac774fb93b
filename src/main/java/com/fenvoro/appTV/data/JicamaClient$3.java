package com.fenvoro.appTV.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Site list reply: the categories with their sites, in the service's order. */
public class JicamaClient$3 extends JicamaClient.Callback {
    public final JicamaClient client;
    public final JicamaClient.OnResultCallback callback;

    public JicamaClient$3(JicamaClient client, JicamaClient.OnResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void success(JSONObject reply) throws Exception {
        List<JicamaClient.SiteListCategoryData> result = new ArrayList<>();
        JSONArray categories = reply.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JicamaClient.SiteListCategoryData data = new JicamaClient.SiteListCategoryData();
            data.category = category.getString("category");
            JSONArray sites = category.getJSONArray("sites");
            for (int j = 0; j < sites.length(); j++) {
                JSONObject site = sites.getJSONObject(j);
                JicamaClient.SiteListCategoryItemData item = new JicamaClient.SiteListCategoryItemData();
                item.title = site.getString("title");
                item.description = site.optString("description");
                item.url = site.getString("url");
                item.color = site.optString("color");
                data.sites.add(item);
            }
            result.add(data);
        }
        callback.onResult(result);
    }

    @Override
    public void failure(String error) {
        callback.onError(error);
    }
}
